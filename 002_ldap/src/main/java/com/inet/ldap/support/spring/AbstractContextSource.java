package com.inet.ldap.support.spring;

import com.inet.base.exception.DataAccessException;
import com.inet.base.logging.INetLogger;
import com.inet.base.service.Assert;
import com.inet.base.service.OSService;
import com.inet.ldap.AuthenticationSource;
import com.inet.ldap.ContextSource;
import com.inet.ldap.LdapContextHolder;
import com.inet.ldap.exception.DefaultNamingExceptionTranslator;
import com.inet.ldap.exception.NamingExceptionTranslator;
import com.inet.ldap.support.DefaultDirObjectFactory;
import com.inet.ldap.support.DistinguishedName;

import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import org.springframework.beans.factory.InitializingBean;

/**
 * Supports LDAP server connector. Context source is a factory {@link ContextSource}
 * to connect to a LDAP server and return a {@link DirContext}.
 *
 */
/**
 * @see ContextSource
 */
public abstract class AbstractContextSource implements ContextSource, InitializingBean
{
    /** Default factory, sun ldap provider. */
    private static final String DEFAULT_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";

    /** SUN LDAP pooling flag. */
    public static final String SUN_LDAP_POOLING_FLAG = "com.sun.jndi.ldap.connect.pool";

    /** Factory object. Class for common form transformation. */
    private Class<?> dirObjectFactory;

    /** Default LDAP context factory. */
    private String contextFactory = DEFAULT_CONTEXT_FACTORY;

    /** Base DN. used as the configuration to refine the ldap server */
    protected DistinguishedName base;

    /** Auth user name to access to ldap. for {@link SimpleAuthenticationSource} */
    protected String userName = "";

    /** Auth password to access to ldap. for {@link SimpleAuthenticationSource} */
    protected String password = "";

    /** The URLs: ldaps://XXXX ... combine provider url. */
    private String[] urls;

    /** Enable or disable pooling. */
    private boolean pooled = true;
    
    /** authenticator access user readonly. */
    private boolean authenticatedReadOnly = false;
    
    /** persistent environment. */
    private Hashtable<Object, Object> baseEnv = new Hashtable<Object, Object>();
    
    /** base anonymous environment. */
    private Hashtable<Object, Object> anonymousEnv;

    /** Solve the principal and credentials. */
    private AuthenticationSource authenticationSource;

    /** Cache the anonymous environment. */
    private boolean cacheEnvironmentProperties = true;
    
    /** LDAP naming exception translator. Default translator */
    private NamingExceptionTranslator exceptionTranslator = new DefaultNamingExceptionTranslator();
    
    /** Logger. */
    protected final INetLogger logger = INetLogger.getLogger( getClass() );

    /**
     * {@inheritDoc}
     * @see ContextSource#getReadOnlyContext()
     */
    public DirContext getReadOnlyContext() throws DataAccessException
    {
        // When the flag is false, the read-only context carries no principal or credentials.
        if ( authenticatedReadOnly )
        {
            return createContext( getAuthenticationEnv() );
        }
        else
        {
            return createContext( getAnonymousEnv() );
        }
    }

    /**
     * {@inheritDoc}
     * @see ContextSource#getReadWriteContext()
     */
    public DirContext getReadWriteContext() throws DataAccessException
    {
        // Read-write access always uses the authentication environment.
        return createContext( getAuthenticationEnv() );
    }

    /**
     * {@inheritDoc}
     * @throws Exception 
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    public void afterPropertiesSet() throws Exception
    {
        // assembleProviderUrl iterates the urls, so at least one is required.
        Assert.isNotEmpty( urls, "At least on server url must be set." );
        Assert.isTrue( OSService.isJava5OrNewer(),
            "Base path is not supported for JDK version less than 1.5.x" ); //$NON-NLS-1$

        // setup default authentication source
        if ( authenticationSource == null )
        {
            // The default source reads userName and password each time a context is created, so
            // their current values are used.
            authenticationSource = new SimpleAuthenticationSource();
        }
        // With caching on, the anonymous environment is built once here. Setters called after this
        // point do not change it.
        if ( cacheEnvironmentProperties )
        {
            anonymousEnv = setupAnonymousEnv();
        }
        if ( logger.isDebugEnabled() )
        {
            logger.debug( "authenticate source: [" + authenticationSource + "] environment ["
                + anonymousEnv + "]." );
        }
        
        // Registration is the last step, so the holder only ever sees a fully set up source.
        LdapContextHolder.setContext( this );
    }

    /**
     * Setup access type.
     * 
     * @param authenticated <code>true</code> for authenticating access mode,
     *            otherwise anonymous access
     */
    public void setAuthenticatedReadOnly( boolean authenticated )
    {
        this.authenticatedReadOnly = authenticated;
    }
    
    /**
     * @param authenticationSource
     */
    public void setAuthenticationSource( AuthenticationSource authenticationSource )
    {
        this.authenticationSource = authenticationSource;
    }

    /**
     * @param cacheEnvironmentProperties
     */
    public void setCacheEnvironmentProperties( boolean cacheEnvironmentProperties )
    {
        this.cacheEnvironmentProperties = cacheEnvironmentProperties;
    }

    /**
     * @return the exceptionTranslator
     */
    public NamingExceptionTranslator getExceptionTranslator()
    {
        return exceptionTranslator;
    }

    /**
     * @param exceptionTranslator the exceptionTranslator to set
     */
    public void setExceptionTranslator( NamingExceptionTranslator exceptionTranslator )
    {
        this.exceptionTranslator = exceptionTranslator;
    }

    /**
     * Setup environment.
     * 
     * @param newEnv the base environment
     */
    public void setBaseEnv( Map<Object, Object> newEnv )
    {
        // The map is copied, so later changes to the caller's map have no effect.
        baseEnv = new Hashtable<Object, Object>( newEnv );
    }
    
    /**
     * Enable or disable pooling. For SUN LDAP connection pooling. More information abbout SUN LDAP please
     * reference to SUN's documentation.
     *
     * @param pooling enable the pooling mode or not
     * @see #SUN_LDAP_POOLING_FLAG
     */
    public void setPooled( boolean pooling )
    {
        this.pooled = pooling;
    }

    /**
     * Set URLs.
     *
     * @param urls the urls to set
     */
    public void setUrls( String[] urls )
    {
        this.urls = urls;
    }

    /**
     * Set URL.
     *
     * @param url the url to set
     */
    public void setUrl( String url )
    {
        // A single url becomes a one-element array.
        this.urls = new String[]
            {url};
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName( String userName )
    {
        this.userName = userName;
    }

    /**
     * @param password the password to set
     */
    public void setPassword( String password )
    {
        this.password = password;
    }

    /**
     * Set the object factory. Some times the name, form with our build form, is
     * need for printing it out. In this case, the build form must transformed
     * to the SUN ldap object. We set an extra object factory to complete the
     * job.
     * 
     * @param dirObjFactory factory class
     */
    public void setDirObjectFactory( Class<?> dirObjFactory )
    {
        this.dirObjectFactory = dirObjFactory;
    }

    /**
     * Set the context factory for the purpose of enable the configurability, in
     * order to support the local environment situation, such as security or
     * else.
     * 
     * @param factory the context factory
     */
    public void setContextFactory( String factory )
    {
        this.contextFactory = factory;
    }

    /**
     * Base DN. Base DN is the configuration to refine the ldap server. It is
     * appended to each provider URL.
     * 
     * @param dn base DN as ldap encoder string
     */
    public void setBase( String dn )
    {
        // The base is parsed now. It is used both in the provider URL and as the
        // "com.inet.ldap.base.path" entry.
        this.base = new DistinguishedName( dn );
    }

    /**
     * {@inheritDoc}
     * @see ContextSource#getBaseDN()
     */
    public Name getBaseDN()
    {
        return base;
    }

    /**
     * New a directory context instance. The environment variable is already
     * prepared, so the subclass can superadd other environment then call the
     * super method.
     * 
     * @param environment environment variable
     * @return the directory context
     * @throws NamingException a <code>NamingException</code> subclass if there
     *             is a connection problem
     */
    protected abstract DirContext getDirContextInstance( Hashtable<Object, Object> environment ) throws NamingException;

    /**
     * Assemble provider URLs for LDAP connector. Multi servers are supported by
     * the <code>urls</code> parameter; the assembled URLs are separated by a
     * blank. The form of each single url: &lt;ldap or ldaps&gt;://host:port.
     * If a base DN is set, it is appended to each url.
     * 
     * @param urls server's URL
     * @return all server urls
     */
    protected String assembleProviderUrl( String[] urls )
    {
        StringBuffer provider = new StringBuffer( 1024 );
        for ( String url : urls )
        {
            if ( base == null )
            {
                provider.append( url ).append( ' ' );
            }
            else
            {
                provider.append( url );
                // A slash is added only if the url lacks one, so no double slash appears.
                if ( !url.endsWith( "/" ) )
                {
                    provider.append( '/' );
                }
                provider.append( base.toUrl() ).append( ' ' );
            }
        }
        // trim() drops the separator left after the last url.
        return provider.toString().trim();
    }

    /**
     * New a context. A <code>NamingException</code> is translated by the
     * exception translator.
     * 
     * @param environment environment
     * @return directory context
     */
    DirContext createContext( Hashtable<Object, Object> environment )
    {
        DirContext ctx = null;
        try
        {
            ctx = getDirContextInstance( environment );
        }
        catch ( NamingException e )
        {
            tryClose( ctx );
            // The translator's exception replaces the NamingException.
            throw getExceptionTranslator().translator( e );
        }
        return ctx;
    }

    /**
     * Setup authentication environments. Subclass may add custom environments
     * such as <code>'java.naming.security.authentication'</code>,
     * <code>'java.naming.security.protocol'</code> and so on.
     * 
     * @param environment generated environment
     */
    protected void setupAuthenticateEnvironment( Map<Object, Object> environment )
    {
        // Principal and credentials are fetched on every call, so changes to the source apply to
        // the next context.
        environment.put( Context.SECURITY_PRINCIPAL, authenticationSource.getPrincipal() );
        environment.put( Context.SECURITY_CREDENTIALS, authenticationSource.getCredentials() );
    }

    /**
     * Create an authentication environment based on the anonymous environment.
     * 
     * @return environment
     */
    protected Hashtable<Object, Object> getAuthenticationEnv()
    {
        // Copying keeps the principal and credentials out of the shared anonymous table, which is
        // built anew here when the environment is not cached.
        Hashtable<Object, Object> authenticateEnv = new Hashtable<Object, Object>( getAnonymousEnv() );
        setupAuthenticateEnvironment( authenticateEnv );
        return authenticateEnv;
    }

    /**
     * Close the context and ignore any error.
     * 
     * @param context the context, can be <code>null</code>
     */
    private void tryClose( DirContext context )
    {
        try
        {
            if ( context != null )
            {
                // Close errors are ignored so they don't hide the failure being reported.
                context.close();
            }
        }
        catch ( Exception e )
        {
            // discard exceptions
        }
    }

    /**
     * Get an open anonymous environment. Return an internal buffered cache if
     * use property cache flag. The cached environment are generated by calling
     * {@link #setupAnonymousEnv()}
     * 
     * @return cached environment or new generated environment. The environment
     *         is not cached if {@link #setCacheEnvironmentProperties(boolean)}
     *         is called with <code>false</code>
     * @see #setupAnonymousEnv()
     */
    protected Hashtable<Object, Object> getAnonymousEnv()
    {
        if ( cacheEnvironmentProperties )
        {
            // The cached table itself is returned, not a copy. Entries a subclass puts into it
            // remain for later contexts.
            return anonymousEnv;
        }
        return setupAnonymousEnv();
    }

    /**
     * Setup an open anonymous environment.
     * 
     * @return generate environment
     */
    private Hashtable<Object, Object> setupAnonymousEnv()
    {
        Hashtable<Object, Object> anonymousEnv;
        // The copy keeps the entries below out of baseEnv.
        anonymousEnv = new Hashtable<Object, Object>( baseEnv );
        if ( pooled )
        {
            // The flag goes into the copy, so a later rebuild with pooling disabled drops it.
            anonymousEnv.put( SUN_LDAP_POOLING_FLAG, "true" );
        }
        anonymousEnv.put( Context.INITIAL_CONTEXT_FACTORY, contextFactory );

        anonymousEnv.put( Context.PROVIDER_URL, assembleProviderUrl( urls ) );

        if ( dirObjectFactory != null )
        {
            // JNDI expects class names for object factories, so the name string is stored, not the
            // Class.
            anonymousEnv.put( Context.OBJECT_FACTORIES, dirObjectFactory.getName() );
        }
        
        if ( base != null )
        {
            // The DistinguishedName object itself is stored, not its encoded string.
            anonymousEnv.put( DefaultDirObjectFactory.JNDI_ENV_BASE_PATH_KEY, base );
        }

        return anonymousEnv;
    }

    /**
     * Authentication source using the configured user name and password.
     */
    class SimpleAuthenticationSource implements AuthenticationSource
    {
        public String getCredentials()
        {
            // The outer fields are read at call time, so setPassword and setUserName take effect
            // for new contexts.
            return password;
        }

        public String getPrincipal()
        {
            return userName;
        }

    }

}
