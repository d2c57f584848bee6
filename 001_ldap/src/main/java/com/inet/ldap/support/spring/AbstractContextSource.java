/*
 * Builds and hands out JNDI directory contexts for one or more LDAP servers, as a Spring bean
 * configured through setters. afterPropertiesSet must run before any context is requested: it
 * checks the URLs, installs a default authentication source and, with caching on, builds the
 * anonymous environment once. Read-write contexts, and read-only ones when authenticatedReadOnly
 * is set, copy that anonymous environment and add principal and credentials; otherwise read-only
 * contexts use it unchanged. Subclasses supply the actual context through getDirContextInstance,
 * and naming failures come back converted by the exception translator.
 */
package com.inet.ldap.support.spring;

import com.inet.base.exception.DataAccessException;
import com.inet.base.util.Assert;
import com.inet.base.util.OsUtils;
import com.inet.ldap.AuthenticationSource;
import com.inet.ldap.ContextSource;
import com.inet.ldap.LdapContextHolder;
import com.inet.ldap.exception.DefaultNamingExceptionTranslator;
import com.inet.ldap.exception.NamingExceptionTranslator;
import com.inet.ldap.support.DistinguishedName;

import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;

/**
 * 上下文的资源抽象类
 *
 */
public abstract class AbstractContextSource implements ContextSource,InitializingBean {
    /**
     * 默认的context创建工厂类
     */
    private static final String DEFAULT_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
    /**
     * 是否使用连接池的属性名
     */
    public static final String SUN_LDAP_POOLING_FLAG = "com.sun.jndi.ldap.connect.pool";
    /**
     * 获取对象实例的工厂类
     */
    private Class<?> dirObjectFactory;
    /**
     * 创建Context 的工厂类名
     */
    private String contextFactory = DEFAULT_CONTEXT_FACTORY;
    /**Ldap的基地址，如果不设则为空*/
    protected DistinguishedName base;
    /**连接ldap用的用户名*/
    protected String userName = "";
    /**连接ldap用的用密码*/
    protected String password = "";
    /** LDAP地址*/
    private String[] urls;
    /**是否使用连接池,默认为true*/
    private boolean pooled = true;
    /**是否使用只读的认证连接方式*/
    private boolean authenticatedReadOnly =false;
    /**用户连接LDAP服务器的基本环境变量设置*/
    private Hashtable<Object,Object> baseEnv = new Hashtable<Object,Object>();
    /**匿名连接变量*/
    private Hashtable<Object,Object> anonymousEnv;
    /**用户连接的认证源*/
    private AuthenticationSource authenticationSource;
    /**是否使用缓存环境变量属性，默认缓存环境变量*/
    private boolean cacheEnvironmentProperties = true;
    /**命名异常的异常处理器*/
    private NamingExceptionTranslator exceptionTranslator=new DefaultNamingExceptionTranslator();
    /**日志对象*/
    protected final Logger logger = Logger.getLogger(getClass());

    /**
     * 返回只读的连接
     * @return a read-only <code>DirContext</code>.
     * @throws DataAccessException 当连接过程中有异常出现
     */
    public DirContext getReadOnlyContext() throws DataAccessException {
        // Anonymous mode still carries the pooling flag, context factory and provider URL, only
        // without principal or credentials.
        if (authenticatedReadOnly) {
            return createContext(getAuthenticationEnv());
        } else {
            return createContext(getAnonymousEnv());
        }
    }

    /**
     * 返回可读写的连接
     * @return a <code>DirContext</code> supports updating.
     * @throws DataAccessException 当连接过程中有异常出现
     */
    public DirContext getReadWriteContext() throws DataAccessException {
        return createContext(getAuthenticationEnv());
    }

    /**
     * 设置属性。
     *
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    public void afterPropertiesSet() throws Exception {
        // All setters must run before this method because the anonymous environment built here is
        // cached; with caching on, changing URLs, base, pooling or factories afterwards has no
        // effect.
        Assert.isNotEmpty(urls,"At least on server url must be set.");
        Assert.isTrue(OsUtils.isJava5OrNewer(),"Base path is not supported for JDK version less than 1.5.x");
        if (authenticationSource==null) {
            // The default source reads userName and password each time it is asked, so changes to
            // them after start-up still reach new authenticated contexts.
            authenticationSource=new SimpleAuthenticationSource();
        }
        if (cacheEnvironmentProperties) {
            // With caching off, anonymousEnv stays null and getAnonymousEnv builds a fresh map on
            // every call; with caching on, it stays null until this line runs.
            anonymousEnv=setupAnonymousEnv();
        }
        if (logger.isDebugEnabled()) {
            logger.debug("authenticate source: ["+authenticationSource+"] environment ["+anonymousEnv+"].");
        }
        // Hands this source, now fully configured, to LdapContextHolder as the last step.
        LdapContextHolder.setContext(this);
    }


    public void setAuthenticatedReadOnly(boolean authenticatedReadOnly) {
        this.authenticatedReadOnly = authenticatedReadOnly;
    }

    public void setAuthenticationSource(AuthenticationSource authenticationSource) {
        this.authenticationSource = authenticationSource;
    }

    public void setCacheEnvironmentProperties(boolean cacheEnvironmentProperties) {
        this.cacheEnvironmentProperties = cacheEnvironmentProperties;
    }

    public NamingExceptionTranslator getExceptionTranslator() {
        return exceptionTranslator;
    }

    public void setExceptionTranslator(NamingExceptionTranslator exceptionTranslator) {
        this.exceptionTranslator = exceptionTranslator;
    }

    public void setBaseEnv(Map<Object,Object> baseEnv) {
        // Copies the given map, so later edits to the caller's map do not reach the environment.
        this.baseEnv=new Hashtable<Object,Object>(baseEnv);
    }

    public void setPooled(boolean pooled) {
        this.pooled=pooled;
    }

    public void setUrls(String[] urls) {
        this.urls=urls;
    }

    public void setUrl(String url) {
        // Replaces any earlier URL list with this single entry.
        this.urls=new String[] {url};
    }

    public void setUserName(String userName) {
        this.userName=userName;
    }

    public void setPassword(String password) {
        this.password=password;
    }

    public void setDirObjectFactory(Class<?> dirObjectFactory) {
        this.dirObjectFactory=dirObjectFactory;
    }

    public void setContextFactory(String contextFactory) {
        this.contextFactory=contextFactory;
    }

    public void setBase(String base) {
        // The base DN ends up both in each provider URL and in the environment under
        // com.inet.ldap.base.path.
        this.base=new DistinguishedName(base);
    }

    public Name getBaseDN() {
        return base;
    }

    /**
     * 设置context实例
     * @param environment 已经经过Hashtable处理的环境变量
     * @return a DirContext
     * @throws NamingException 命名异常
     * @see javax.naming.Context
     */
    protected abstract DirContext getDirContextInstance(Hashtable<Object,Object> environment)
        throws NamingException;

    /**
     * 装配提供者URL的字符串
     * @param urls 需要连接的LDAP负载服务器地址
     * @return a <code>String</code>以空格分割组装好的服务器地址。
     */
    protected String assembleProviderUrl(String[] urls) {
        StringBuilder providerUrl=new StringBuilder(1024);
        for (String url:urls) {
            providerUrl.append(url);
            if (base!=null) {
                if (!url.endsWith("/")) {
                    providerUrl.append('/');
                }
                providerUrl.append(base.toUrl());
            }
            providerUrl.append(' ');
        }
        // trim drops the separator left after the last URL.
        return providerUrl.toString().trim();
    }

    /**
     * 创建LDAP的上下文context
     *
     * @param environment 环境参数文件
     * @return 返回DirContext
     */
    DirContext createContext(Hashtable<Object,Object> environment) {
        DirContext context=null;
        try {
            context=getDirContextInstance(environment);
        } catch (NamingException ne) {
            closeContext(context);
            // Callers get the translator's exception rather than the checked NamingException.
            throw getExceptionTranslator().translator(ne);
        }
        return context;
    }

    /**
     *设置LDAP连接的认证参数
     *
     * @param env 需要设置的参数Map
     */
    protected void setupAuthenticateEnvironment(Map<Object,Object> env) {
        env.put(Context.SECURITY_PRINCIPAL,authenticationSource.getPrincipal());
        env.put(Context.SECURITY_CREDENTIALS,authenticationSource.getCredentials());
    }

    protected Hashtable<Object,Object> getAuthenticationEnv() {
        // assembles a new authenticated environment
        Hashtable<Object,Object> env=new Hashtable<Object,Object>(getAnonymousEnv());
        setupAuthenticateEnvironment(env);
        return env;
    }

    /**
     * 关闭上下文
     * @param ctx 需要关闭的DirContext
     */
    private void closeContext(DirContext ctx) {
        try {
            // Close failures are only logged, so they do not replace the naming error being
            // translated.
            if (ctx!=null) ctx.close();
        } catch (Exception e) {
            logger.warn(e);
        }
    }

    /**
     * 获取匿名环境Map
     * @return a <code>Map</code>，匿名用户的环境变量
     */
    protected Hashtable<Object,Object> getAnonymousEnv() {
        if (cacheEnvironmentProperties) {
            return anonymousEnv;
        } else {
            // Without caching, the environment is rebuilt from the current settings on each call,
            // so setter changes apply at once.
            return setupAnonymousEnv();
        }
    }
    /**
     * 生成未认证（匿名）的环境变量Map，例如连接服务器的地址、使用连接池、连接服务器使用的的context工厂类、获取context实例的工厂类等。
     *
     * @return 包含连接参数的环境Map
     */
    private Hashtable<Object,Object> setupAnonymousEnv() {
        // Create an environment copy for not to have side effect to other's
        // environment
        Hashtable<Object,Object> env=new Hashtable<Object,Object>(baseEnv);
        if (pooled) {
            // The flag goes into the copy, so a later rebuild with pooled turned off drops it.
            env.put(SUN_LDAP_POOLING_FLAG,"true");
        }
        env.put(Context.INITIAL_CONTEXT_FACTORY,contextFactory);
        // urls must be set by now; assembleProviderUrl iterates it directly.
        env.put(Context.PROVIDER_URL,assembleProviderUrl(urls));
        if (dirObjectFactory!=null) {
            // Only the class name is stored, which is the form the JNDI object factories property
            // takes.
            env.put(Context.OBJECT_FACTORIES,dirObjectFactory.getName());
        }
        if (base!=null) {
            // Stored as the DistinguishedName object itself, not its string form.
            env.put("com.inet.ldap.base.path",base);
        }
        return env;
    }
    /**
     * 简单的认证源
     */
    class SimpleAuthenticationSource implements AuthenticationSource {
        /**
         * 返回用户连接需要的密码
         *
         * @return a <code>String</code> that provides the password
         */
        public String getCredentials() {
            // As an inner class it reads the outer fields at call time, not values captured at
            // construction.
            return password;
        }

        /**
         * 返回用户连接需要的连接用户名
         *
         * @return a <code>String</code> that provides the principal
         */
        public String getPrincipal() {
            return userName;
        }
    }
}
