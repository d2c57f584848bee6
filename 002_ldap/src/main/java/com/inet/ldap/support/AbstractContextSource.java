package com.inet.ldap.support;

import com.inet.base.exception.DataAccessException;
import com.inet.base.service.Assert;
import com.inet.base.service.OSService;
import com.inet.ldap.AuthenticationSource;
import com.inet.ldap.ContextSource;
import com.inet.ldap.LdapContextHolder;
import com.inet.ldap.exception.DefaultNamingExceptionTranslator;
import com.inet.ldap.exception.NamingExceptionTranslator;

import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * An abstract base class for context sources providing general context
 * handling.
 * 
 * This implementation provide pooling in JVM.
 * 
 */
public abstract class AbstractContextSource implements ContextSource {

  private static final String DEFAULT_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";

  /** Enable JNDI pooling */
  public static final String SUN_LDAP_POOLING_FLAG = "com.sun.jndi.ldap.connect.pool";

  private String dirObjectFactory;

  /**
   * Used when the constructor receives a null factory; setContextFactory may still set null.
   */
  private String contextFactory = DEFAULT_CONTEXT_FACTORY;

  // note: the root of LDAP is ''
  protected DistinguishedName base;

  // the user name and password will not be changed in anonymous mode
  protected String userName = "";
  protected String password = "";

  private String[] urls;

  private boolean pooled = true;

  private boolean authenticatedReadWrite = false;

  private Hashtable<Object, Object> baseEnv = new Hashtable<Object, Object>();

  private Hashtable<Object, Object> anonymousEnv;

  private AuthenticationSource authenticationSource;

  private boolean cacheEnvironmentProperties = true;

  private NamingExceptionTranslator exceptionTranslator = new DefaultNamingExceptionTranslator();

  public AbstractContextSource( String[] url, String userName, String password, String base, String contextFactory,
      String dirObjectFactory, boolean authenticatedReadWrite, AuthenticationSource authenticationSource,
      boolean cacheEnvironmentProperties, boolean pooled ) {
    super();

    this.urls = url;
    this.userName = userName;
    this.password = password;

    this.base = new DistinguishedName( base );
    // assign default context factory if no factory is specified
    if( contextFactory != null ) {
      this.contextFactory = contextFactory;
    }
    this.dirObjectFactory = dirObjectFactory;
    this.authenticatedReadWrite = authenticatedReadWrite;
    this.authenticationSource = authenticationSource;
    this.cacheEnvironmentProperties = cacheEnvironmentProperties;
    this.pooled = pooled;

    // setup() runs inside this constructor, before subclass constructors assign their own fields.
    setup();
  }

  /**
   * @see com.inet.ldap.ContextSource#getReadOnlyContext()
   */
  @Override
  public DirContext getReadOnlyContext() throws DataAccessException {
    // just create a new context each time if authenticatedReadWrite
    if( authenticatedReadWrite ) {
      // With authenticatedReadWrite, read-only contexts carry credentials too.
      return createContext( getAuthenticationEnv() );
    }
    return createContext( getAnonymousEnv() );
  }

  /**
   * @see com.inet.ldap.ContextSource#getReadWriteContext()
   */
  @Override
  public DirContext getReadWriteContext() throws DataAccessException {
    return createContext( getAuthenticationEnv() );
  }

  /**
   * A read-write context bound as the principal and credentials of the given source. The
   * authentication of this context source stays as it is.
   * 
   * @param user
   *            the principal and credentials to bind with
   */
  public DirContext getReadWriteContext( AuthenticationSource user ) throws DataAccessException {
    Hashtable<Object, Object> env = getAuthenticationEnv();
    env.put( Context.SECURITY_PRINCIPAL, user.getPrincipal() );
    env.put( Context.SECURITY_CREDENTIALS, user.getCredentials() );
    return createContext( env );
  }

  public void setAuthenticatedReadWrite( boolean authenticatedReadWrite ) {
    this.authenticatedReadWrite = authenticatedReadWrite;
  }

  /**
   * Set the {@link AuthenticationSource}
   * 
   * @param authenticationSource
   *            the AuthenticationSource
   */
  public void setAuthenticationSource( AuthenticationSource authenticationSource ) {
    this.authenticationSource = authenticationSource;
  }

  public void setCacheEnvironmentProperties( boolean cacheEnvironmentProperties ) {
    this.cacheEnvironmentProperties = cacheEnvironmentProperties;
  }

  /**
   * The NamingExceptionTranslator in use.
   * 
   * @return the exception translator
   */
  public NamingExceptionTranslator getExceptionTranslator() {
    return exceptionTranslator;
  }

  public void setExceptionTranslator( NamingExceptionTranslator exceptionTranslator ) {
    this.exceptionTranslator = exceptionTranslator;
  }

  /**
   * @param baseEnv
   *            the baseEnv to set
   */
  public void setBaseEnv( Map<Object, Object> baseEnv ) {
    // The map is copied. With caching on, the anonymous environment is built once in setup, so
    // later changes here and in the URL, pooling, base or factory setters do not reach contexts.
    this.baseEnv = new Hashtable<Object, Object>( baseEnv );
  }

  public void setPooled( boolean pooled ) {
    this.pooled = pooled;
  }

  public void setUrls( String[] urls ) {
    this.urls = urls;
  }

  public void setUrl( String url ) {
    this.urls = new String[] { url };
  }

  public void setUserName( String userName ) {
    this.userName = userName;
  }

  public void setPassword( String password ) {
    this.password = password;
  }

  public void setDirObjectFactory( String dirObjectFactory ) {
    this.dirObjectFactory = dirObjectFactory;
  }

  public void setContextFactory( String contextFactory ) {
    this.contextFactory = contextFactory;
  }

  public void setBase( String base ) {
    this.base = new DistinguishedName( base );
  }

  @Override
  public Name getBaseDN() {
    return this.base;
  }

  /**
   * Get the context.
   * 
   * @param environment
   *            the environment to be used when creating the context.
   * @return a DirContext implementation to be returned to callers of
   *         ContextSource.getContext
   * @throws NamingException
   *             if the context could not be created.
   */
  protected abstract DirContext getDirContextInstance( Hashtable<Object, Object> environment ) throws NamingException;

  /**
   * Check the complete configuration.
   */
  protected void setup() {
    // Construction fails if no server URL is given.
    Assert.isNotEmpty( urls, "At least on server url must be set." );
    Assert.isTrue( OSService.isJava5OrNewer(), "Base path is not supported for JDK version less than 1.5.x" );
    if( authenticationSource == null ) {
      // The default source reads userName and password on every call, so later setter changes
      // apply.
      authenticationSource = new SimpleAuthenticationSource();
    }
    if( cacheEnvironmentProperties ) {
      anonymousEnv = setupAnonymousEnv();
    }
    
    LdapContextHolder.setContext( this );
  }

  /**
   * Assemble the provider URL used to setup the environment.
   * 
   * @return an url for connecting to openLDAP server with JNDI:
   *         "ldap://host1:2389/ ldap://host2:2389/"
   */
  protected String assembleProviderUrl( String[] urls ) {
    StringBuffer providerUrl = new StringBuffer( 1024 );
    for( String url : urls ) {
      providerUrl.append( url );
      if( base != null ) {
        // Handle base path ...
        if( !url.endsWith( "/" ) ) {
          providerUrl.append( '/' );
        }
        providerUrl.append( base.toUrl() );
      }
      providerUrl.append( ' ' );
    }

    return providerUrl.toString().trim();
  }

  /**
   * Create a context instance with the supplied environment.
   * 
   * @param environment
   *            the environment variables to set when creating the context.
   * @return the newly created context.
   */
  DirContext createContext( Hashtable<Object, Object> environment ) {
    DirContext ctx = null;

    try {
      ctx = getDirContextInstance( environment );
      return ctx;
    } catch( NamingException e ) {
      closeContext( ctx );

      // NamingException is converted by the translator, so callers see only what it returns.
      throw getExceptionTranslator().translator( e );
    }
  }

  protected void setupAuthenticateEnvironment( Map<Object, Object> env ) {
    env.put( Context.SECURITY_PRINCIPAL, authenticationSource.getPrincipal() );
    env.put( Context.SECURITY_CREDENTIALS, authenticationSource.getCredentials() );
  }

  /**
   * Get the environment to use when creating the context. In this
   * implementation, the environment variables
   * "java.naming.security.principal" and "java.naming.security.credentials" are
   * set to the principal and credentials of the {@link AuthenticationSource}.
   * 
   * @return the environment Map.
   */
  protected Hashtable<Object, Object> getAuthenticationEnv() {
    if( !cacheEnvironmentProperties ) {
      // rebuild - support for dynamic switching after creation
      anonymousEnv = setupAnonymousEnv();
    }
    // The copy keeps credentials out of the anonymous table that is reused.
    Hashtable<Object, Object> env = new Hashtable<Object, Object>( anonymousEnv );

    setupAuthenticateEnvironment( env );

    return env;
  }

  /**
   * Check the state of the context and close it if it is open.
   */
  private void closeContext( DirContext ctx ) {
    try {
      if( ctx != null ) {
        ctx.close();
      }
    } catch( Exception e ) {
      // Never mind this ...
    }
  }

  /**
   * Get the environment to use when creating the context. In this
   * implementation, neither of the environment variables
   * "java.naming.security.principal" nor "java.naming.security.credentials" are
   * set.
   * 
   * @return the environment Map.
   */
  protected Hashtable<Object, Object> getAnonymousEnv() {
    if( cacheEnvironmentProperties ) {
      return anonymousEnv;
    }

    return setupAnonymousEnv();
  }

  /**
   * Setup the environment to be used when creating the anonymous context.
   */
  private Hashtable<Object, Object> setupAnonymousEnv() {

    Hashtable<Object, Object> environment = new Hashtable<Object, Object>( baseEnv );

    // allow pooling
    if( pooled ) {
      // The flag goes into the copy, so a later rebuild with pooled turned false drops it.
      environment.put( SUN_LDAP_POOLING_FLAG, "true" );
    }

    // These entries override any entries with the same keys from baseEnv.
    environment.put( Context.INITIAL_CONTEXT_FACTORY, contextFactory );
    environment.put( Context.PROVIDER_URL, assembleProviderUrl( urls ) );

    if( dirObjectFactory != null ) {
      environment.put( Context.OBJECT_FACTORIES, dirObjectFactory );
    }

    if( base != null ) {
      // DefaultDirObjectFactory reads this Name to make returned names relative to the base.
      environment.put( DefaultDirObjectFactory.JNDI_ENV_BASE_PATH_KEY, base );
    }

    return environment;
  }

  class SimpleAuthenticationSource implements AuthenticationSource {

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCredentials() {
      // The field is read at call time, so setPassword applies to later contexts.
      return password;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPrincipal() {
      return userName;
    }

  }

}
