package com.inet.ldap.base;

import com.inet.base.exception.DataAccessException;
import com.inet.base.jsr305.Nonnegative;
import com.inet.base.jsr305.Nonnull;
import com.inet.base.jsr305.Nullable;
import com.inet.base.logging.INetLogger;
import com.inet.base.service.Assert;
import com.inet.base.service.DigestService;
import com.inet.base.service.StringService;
import com.inet.ldap.AttributesMapper;
import com.inet.ldap.AuthenticationSource;
import com.inet.ldap.CollectingSearchResultCallbackHandler;
import com.inet.ldap.ContextExecutor;
import com.inet.ldap.ContextMapper;
import com.inet.ldap.ContextSource;
import com.inet.ldap.ILdapType;
import com.inet.ldap.LdapOperations;
import com.inet.ldap.NonSearchResultCallbackHandler;
import com.inet.ldap.Page;
import com.inet.ldap.PageControl;
import com.inet.ldap.PageResult;
import com.inet.ldap.SearchExecutor;
import com.inet.ldap.SearchResultCallbackHandler;
import com.inet.ldap.exception.DefaultNamingExceptionTranslator;
import com.inet.ldap.exception.EntryNotFoundException;
import com.inet.ldap.exception.NamingExceptionTranslator;
import com.inet.ldap.service.MapperService;
import com.inet.ldap.support.AbstractContextSource;
import com.inet.ldap.support.DirContextAdapter;
import com.inet.ldap.support.DirContextOperations;
import com.inet.ldap.support.DistinguishedName;
import com.inet.ldap.support.filter.Filter;

import java.io.IOException;
import java.util.List;

import javax.naming.AuthenticationException;
import javax.naming.Binding;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;

/**
 * Abstract class for {@link LdapOperations} which contains
 * common methods and operations.
 */
public abstract class AbstractLdapTemplate implements LdapOperations {

    /**
     * One logger for the class; each debug call below sits inside an isDebugEnabled check, so the
     * message strings are built just when debug output is enabled.
     */
    private static final INetLogger logger = INetLogger.getLogger(AbstractLdapTemplate.class);

    /**
     * Scope used by the overloads that take no scope argument; SUBTREE_SCOPE covers the base entry
     * and everything below it, so a load from a high base can return many entries.
     */
    private static final int DEFAULT_SEARCH_SCOPE = SearchControls.SUBTREE_SCOPE;
    /**
     * Passed as the returning-object flag where results are read through attribute mappers; with
     * false the provider leaves SearchResult.getObject() null and sends attributes only.
     */
    private static final boolean DONT_RETURN_OBJ_FLAG = false;
    /**
     * Passed where results go to a context mapper, which reads SearchResult.getObject() as a
     * DirContextOperations; with the flag off that object is null and ContextMapperCallbackHandler
     * throws EntryNotFoundException.
     */
    private static final boolean RETURN_OBJ_FLAG = true;
    /**
     * Source of every directory context opened here, read-only, read-write or bound with user
     * credentials. It is transient, so default Java serialization skips it and a deserialized
     * instance needs setContextSource before any operation; a null value fails with a
     * NullPointerException when the first context is requested.
     */
    private transient ContextSource contextSource;
    /**
     * Turns each caught NamingException into the unchecked exception that is thrown to callers;
     * lookups, writes, searches, counts, paging and recursive deletes all go through
     * getExceptionTranslator(), so swapping it changes their error types together.
     */
    private NamingExceptionTranslator exceptionTranslator;
    /**
     * When true, a PartialResultException (raised, for example, when a referral is not followed)
     * ends a search quietly: search returns after the results already handled, count returns the
     * number seen so far, and pagination returns a page carrying Page.EMPTY_COOKIE.
     */
    private boolean ignorePartialResultException = false;

    /**
     * Default constructor.
     */
    protected AbstractLdapTemplate() {
        // Leaves the context source null, so setContextSource must run before any directory call;
        // the translator defaults to DefaultNamingExceptionTranslator and partial results are
        // treated as errors.
        this(null, new DefaultNamingExceptionTranslator(), false);
    }

    /**
     * construct object operations with given {@link ContextSource}.
     *
     * @param contextSource Given context source.
     */
    protected AbstractLdapTemplate(ContextSource contextSource) {
        // Uses the default translator and treats PartialResultException as an error, like the
        // no-argument constructor but with a usable source.
        this(contextSource, new DefaultNamingExceptionTranslator(), false);
    }

    /**
     * constructs object operations with given {@link ContextSource}
     * and ignore partial result exception flag.
     *
     * @param contextSource                Given context source.
     * @param ignorePartialResultException whether PartialResultExceptions should be ignored.
     */
    protected AbstractLdapTemplate(ContextSource contextSource, boolean ignorePartialResultException) {
        this(contextSource, new DefaultNamingExceptionTranslator(), ignorePartialResultException);
    }

    /**
     * constructs object operations with given {@link ContextSource}
     * and {@link NamingExceptionTranslator} and ignore partial
     * result exception.
     */
    protected AbstractLdapTemplate(ContextSource contextSource, NamingExceptionTranslator exceptionTranslator, boolean ignorePartialResultException) {
        // Stores the arguments as given with no null checks; a null translator shows up as a
        // NullPointerException at the first NamingException that needs translating.
        this.contextSource = contextSource;
        this.exceptionTranslator = exceptionTranslator;
        this.ignorePartialResultException = ignorePartialResultException;
    }

    /**
     * Read at each translation point rather than cached in the methods, so a translator set later
     * takes effect for the next failure.
     */
    public NamingExceptionTranslator getExceptionTranslator() {
        return this.exceptionTranslator;
    }

    public void setExceptionTranslator(NamingExceptionTranslator translator) {
        this.exceptionTranslator = translator;
    }

    /**
     * get context source, which contains context and provider information.
     *
     * @return contextSource
     */
    public ContextSource getContextSource() {
        return contextSource;
    }

    /**
     * Set context source.
     *
     * @param contextSource contains context and provider information.
     */
    public void setContextSource(ContextSource contextSource) {
        // Contexts already opened by a running operation keep working with their own DirContext;
        // the new source is used from the next context request on.
        this.contextSource = contextSource;
    }

    /**
     * Flag indicating whether a <code>PartialException</code> should be ignored (and the search result
     * simply truncated when encountered) or not.
     *
     * @return <code>true</code> if PartialExceptions should be ignored, <code>false</code> otherwise.
     */
    public boolean isIgnorePartialResultException() {
        return ignorePartialResultException;
    }

    /**
     * Set whether PartialResultExceptions should be ignored.
     *
     * @param ignorePartialResultException <code>true</code> if PartialResultExceptions should be ignored,
     *                                     <code>false</code> otherwise.
     */
    public void setIgnorePartialResultException(boolean ignorePartialResultException) {
        this.ignorePartialResultException = ignorePartialResultException;
    }

    @Override
    public <T> T executeReadOnly(final ContextExecutor<T> executor) throws DataAccessException {
        // Opens a new read-only context for this one call and passes it to executeWithContext,
        // which runs the executor, translates a NamingException and closes the context in its
        // finally block, so a context is never reused across calls.
        return executeWithContext(executor, contextSource.getReadOnlyContext());
    }

    @Override
    public <T> T executeReadWrite(final ContextExecutor<T> executor) throws DataAccessException {
        // Same flow as executeReadOnly but with a read-write context; bind, rebind, rename,
        // unbind, insert, update and delete all route through here.
        return executeWithContext(executor, contextSource.getReadWriteContext());
    }

    @Override
    public <T> void bind(final Name name, final T obj, final Attributes attributes) throws DataAccessException {
        // Both checks happen before any context is opened, so a null name or attribute set fails
        // without touching the directory; obj is not checked and is handed to the provider as is.
        Assert.isNotNull(name, "The distinguished name must not be null.");
        Assert.isNotNull(attributes, "The object attribute must not be null.");

        if (logger.isDebugEnabled()) {
            logger.debug("the object bind to LDAP distinguished name: [" + name + "]");
        }
        // The executor returns null and the result of executeReadWrite is dropped; a failing bind,
        // such as an entry already existing at that name, comes back as the translated exception.
        executeReadWrite(new ContextExecutor<T>() {
            @Override
            public T executeWithContext(DirContext ctx) throws NamingException {
                ctx.bind(name, obj, attributes);
                return null;
            }
        });
    }

    @Override
    public <T> void bind(final String name, final T obj, final Attributes attributes) throws DataAccessException {
        // String variant of the bind above; the name is passed to the provider unparsed, so it
        // resolves relative to the context the source hands out.
        Assert.isNotNull(name, "The distinguished name must not be null.");
        Assert.isNotNull(attributes, "The object attribute must not be null.");


        if (logger.isDebugEnabled()) {
            logger.debug("the object bind to LDAP distinguished name: [" + name + "]");
        }
        executeReadWrite(new ContextExecutor<T>() {
            @Override
            public T executeWithContext(DirContext ctx) throws NamingException {
                ctx.bind(name, obj, attributes);
                return null;
            }

        });
    }

    @Override
    public void modifyAttributes(final Name name, final ModificationItem[] mods) throws DataAccessException {
        // No argument checks here: name and mods go straight to ctx.modifyAttributes, and an
        // exception other than a NamingException passes through executeWithContext untranslated.
        executeReadWrite(new ContextExecutor< Object >() {
            @Override
            public Object executeWithContext(DirContext ctx) throws NamingException {
                ctx.modifyAttributes(name, mods);
                return null;
            }

        });
    }

    @Override
    public void modifyAttributes(final String name, final ModificationItem[] mods) throws DataAccessException {
        executeReadWrite(new ContextExecutor<Object>() {
            @Override
            public Object executeWithContext(DirContext ctx) throws NamingException {
                ctx.modifyAttributes(name, mods);
                return null;
            }

        });
    }

    @Override
    public <T> void rebind(final Name name, final T obj, final Attributes attributes) throws DataAccessException {
        // rebind replaces any binding already at the name instead of failing as bind does;
        // attributes are passed without a null check.
        executeReadWrite(new ContextExecutor<T>() {
            @Override
            public T executeWithContext(DirContext ctx) throws NamingException {
                ctx.rebind(name, obj, attributes);
                return null;
            }

        });
    }

    @Override
    public <T> void rebind(final String name, final T obj, final Attributes attributes) throws DataAccessException {
        executeReadWrite(new ContextExecutor<T>() {
            @Override
            public T executeWithContext(DirContext ctx) throws NamingException {
                ctx.rebind(name, obj, attributes);
                return null;
            }

        });
    }

    @Override
    public void rename(final Name oldName, final Name newName) throws DataAccessException {
        // Renames within one read-write context; both names are passed unchecked and resolve
        // relative to that context.
        executeReadWrite(new ContextExecutor<Object>() {

            @Override
            public Object executeWithContext(DirContext ctx) throws NamingException {
                ctx.rename(oldName, newName);
                return null;
            }

        });
    }

    @Override
    public void rename(final String oldName, final String newName) throws DataAccessException {
        executeReadWrite(new ContextExecutor<Object>() {

            @Override
            public Object executeWithContext(DirContext ctx) throws NamingException {
                ctx.rename(oldName, newName);
                return null;
            }
        });
    }

    @Override
    public void unbind(final Name dn) throws DataAccessException {
        // Removes a single entry; LDAP servers refuse to delete an entry that still has children,
        // which is what the recursive variants below handle.
        executeReadWrite(new ContextExecutor< Object >() {
            @Override
            public Object executeWithContext(DirContext ctx) throws NamingException {
                ctx.unbind(dn);
                return null;
            }

        });
    }

    @Override
    public void unbind(final String dn) throws DataAccessException {
        executeReadWrite(new ContextExecutor<Object>() {
            @Override
            public Object executeWithContext(DirContext ctx) throws NamingException {
                ctx.unbind(dn);
                return null;
            }

        });
    }

    @Override
    public void unbind(final Name dn, final boolean recursive) throws DataAccessException {
        executeReadWrite(new ContextExecutor<Object>() {
            @Override
            public Object executeWithContext(DirContext ctx) throws NamingException {
                // With recursive set, the name is wrapped in a DistinguishedName and
                // deleteRecursively removes the children before the entry itself, all inside this
                // one read-write context; otherwise a plain unbind is issued.
                if (recursive) {
                    deleteRecursively(ctx, new DistinguishedName(dn));
                } else {
                    ctx.unbind(dn);
                }
                return null;
            }

        });
    }

    @Override
    public void unbind(final String dn, final boolean recursive) throws DataAccessException {
        executeReadWrite(new ContextExecutor<Object>() {
            @Override
            public Object executeWithContext(DirContext ctx) throws NamingException {
                if (recursive) {
                    deleteRecursively(ctx, new DistinguishedName(dn));
                } else {
                    ctx.unbind(dn);
                }
                return null;
            }

        });
    }

    @Override
    public <T extends ILdapType> void insert(T ldaptype) throws DataAccessException {
        Assert.isNotNull(ldaptype, "The inserted object must not be null.");
        // The distinguished name is derived by MapperService from the object itself, and the
        // attribute-only path is taken, so the entry is created by a bind with a null object and
        // the mapped Attributes.
        insertObjectWithoutContext(MapperService.buildDistinguished(ldaptype), ldaptype);
    }

    @Override
    public <T extends ILdapType> void insert(String dn, T ldaptype) throws DataAccessException {
        Assert.isNotNull(ldaptype, "The inserted object must not be null.");
        // Same as above, but MapperService combines the given string with the object to form the
        // name.
        insertObjectWithoutContext(MapperService.buildDistinguished(dn, ldaptype), ldaptype);
    }

    @Override
    public <T extends ILdapType> void insert(Name base, T ldaptype) throws DataAccessException {
        Assert.isNotNull(ldaptype, "The inserted object must not be null.");
        insertObjectWithoutContext(MapperService.buildDistinguished(base, ldaptype), ldaptype);
    }

    @Override
    public <T extends ILdapType> void insertWithContext(T ldaptype) throws DataAccessException {
        Assert.isNotNull(ldaptype, "The inserted object must not be null.");
        // Chooses the adapter path: the object is mapped into a DirContextAdapter and that adapter
        // is bound, instead of a plain Attributes set.
        insertObjectWithInContext(MapperService.buildDistinguished(ldaptype), ldaptype);
    }

    @Override
    public <T extends ILdapType> void insertWithContext(String dn, T ldapType) throws DataAccessException {
        Assert.isNotNull(ldapType, "The inserted object must not be null.");
        insertObjectWithInContext(MapperService.buildDistinguished(dn, ldapType), ldapType);
    }

    @Override
    public <T extends ILdapType> void insertWithContext(Name base, T ldaptype) throws DataAccessException {
        Assert.isNotNull(ldaptype, "The inserted object must not be null.");
        insertObjectWithInContext(MapperService.buildDistinguished(base, ldaptype), ldaptype);
    }

    /**
     * Insert the given object to LDAP directory within dir context adapter, which support modification items.
     *
     * @param name   The object distinguished name, must not be null.
     * @param object The object class, must not be null.
     * @throws DataAccessException Throwing data access exception.
     */
    protected <T extends ILdapType> void insertObjectWithInContext(final Name name, final T object) throws DataAccessException {
        // The public insert overloads check only the object, so a null name from MapperService is
        // caught here, before any mapping or connection.
        Assert.isNotNull(name, "The given inserted distinguished name must not be null.");

        if (logger.isDebugEnabled()) {
            logger.debug("insert object to LDAP with distinguished name: [" + name + "]");
        }

        // The adapter and its mapped contents are built before executeReadWrite, so a mapping
        // failure happens before a context is opened and nothing reaches the directory.
        final DirContextAdapter ctxOperations = new DirContextAdapter(name);
        MapperService.buildContext(ctxOperations, object);

        executeReadWrite(new ContextExecutor<T>() {
            @Override
            public T executeWithContext(DirContext ctx) throws NamingException {
                // Binds the adapter as the object with no separate Attributes argument, leaving
                // the provider to draw the entry's attributes from the DirContext-typed adapter.
                ctx.bind(name, ctxOperations);
                return null;
            }

        });
    }

    /**
     * Insert the given ldap object to LDAP directory without {@link DirContextAdapter}.
     *
     * @param name   The ldap object distinguished name, must not be null.
     * @param object The object, must not be null.
     * @throws DataAccessException Throwing data access exception, when the distinguished name is null.
     */
    protected <T extends ILdapType> void insertObjectWithoutContext(final Name name, final T object) throws DataAccessException {
        // Asserted here because the public insert overloads check only the object, not the name
        // MapperService derives from it.
        Assert.isNotNull(name, "The given inserted distinguished name must not be null.");

        if (logger.isDebugEnabled()) {
            logger.debug("insert object to LDAP with distinguished name: [" + name + "]");
        }

        // Attributes are mapped before the context opens; bind then receives a null object, so the
        // new entry consists of these attributes alone.
        final Attributes attributes = MapperService.buildAttributes(object);
        executeReadWrite(new ContextExecutor<Object>() {
            @Override
            public Object executeWithContext(DirContext ctx) throws NamingException {
                ctx.bind(name, null, attributes);
                return null;
            }

        });
    }

    @Override
    public <T extends ILdapType> void update(T object) throws DataAccessException {
        Assert.isNotNull(object, "The updated object must not be null.");
        // Goes through modification items built from the object alone, without reading the current
        // entry first.
        updateObjectWithoutContext(MapperService.buildDistinguished(object), object);
    }

    @Override
    public <T extends ILdapType> void update(Name base, T object) throws DataAccessException {
        Assert.isNotNull(object, "The updated object must not be null.");
        updateObjectWithoutContext(MapperService.buildDistinguished(base, object), object);
    }

    @Override
    public <T extends ILdapType> void update(String name, T object) throws DataAccessException {
        Assert.isNotNull(object, "The updated object must not be null.");
        updateObjectWithoutContext(MapperService.buildDistinguished(name, object), object);
    }

    @Override
    public <T extends ILdapType> void updateWithContext(T object) throws DataAccessException {
        Assert.isNotNull(object, "The updated object must not be null.");
        // Adapter path: the current entry is read back first and the object is mapped onto it
        // before the changes are written.
        updateObjectWithInContext(MapperService.buildDistinguished(object), object);
    }

    @Override
    public <T extends ILdapType> void updateWithContext(String name, T object) throws DataAccessException {
        Assert.isNotNull(object, "The updated object must not be null.");
        updateObjectWithInContext(MapperService.buildDistinguished(name, object), object);
    }

    @Override
    public <T extends ILdapType> void updateWithContext(Name name, T object) throws DataAccessException {
        Assert.isNotNull(object, "The updated object must not be null.");
        updateObjectWithInContext(MapperService.buildDistinguished(name, object), object);
    }

    /**
     * Updates in LDAP the node by <code>name</code> distinguished name. Updating attributes
     * using for LDAP directory within dir context adapter for supporting modifications items.
     *
     * @param name   The distinguished name, must be not null.
     * @param object The object, which will update, must be not null.
     * @throws DataAccessException Throwing the data access exception.
     */
    protected <T extends ILdapType> void updateObjectWithInContext(final Name name, final T object) throws DataAccessException {
        Assert.isNotNull(name, "The object distinguished name must be not null.");

        if (logger.isDebugEnabled()) {
            logger.debug("update object to LDAP with distinguished name: [" + name + "]");
        }

        // Reads the existing entry through lookup, which opens and closes its own read-only
        // context; the returned object must be a DirContextOperations, as produced by the
        // provider's object factory, or the update stops with a DataAccessException before
        // anything is written.
        Object obj = lookup(name);
        if (obj == null || !(obj instanceof DirContextOperations)) {
            if (logger.isDebugEnabled()) {
                logger.debug("the object operation is null or not instance of DirContextOperations: " + obj);
            }
            throw new DataAccessException("Invalidate object operations.");
        }

        final DirContextOperations ctxOperations = (DirContextOperations) obj;
        // Maps the object onto the looked-up entry, and getModificationItems below then yields the
        // changes that modifyAttributes applies.
        MapperService.buildContext(ctxOperations, object);

        // The read above and this write use two contexts opened one after the other, so the
        // modifications reflect the entry as it was at lookup time.
        executeReadWrite(new ContextExecutor<T>() {
            @Override
            public T executeWithContext(DirContext ctx) throws NamingException {
                ctx.modifyAttributes(name, ctxOperations.getModificationItems());
                return null;
            }

        });
    }

    /**
     * Updates in LDAP the node by given <code>name</code> distinguished name without
     * using {@link DirContextAdapter}.
     *
     * @param name   The distinguished name.
     * @param object The object, which will be updated.
     * @throws DataAccessException Throwing data access exceptions.
     */
    protected <T extends ILdapType> void updateObjectWithoutContext(final Name name, final T object) throws DataAccessException {
        Assert.isNotNull(name, "The given update distinguished name must not be null.");

        if (logger.isDebugEnabled()) {
            logger.debug("update object to LDAP with distinguished name: [" + name + "]");
        }

        // Items come from the object only; what each item does (add, replace, remove) is decided
        // by MapperService.
        final ModificationItem[] modificationItems = MapperService.buildModifiedItems(object);

        executeReadWrite(new ContextExecutor<T>() {
            @Override
            public T executeWithContext(DirContext ctx) throws NamingException {
                ctx.modifyAttributes(name, modificationItems);
                return null;
            }

        });
    }

    @Override
    public <T extends ILdapType> void delete(T object) throws DataAccessException {
        Assert.isNotNull(object, "The deleted object must not be null.");
        // Non-recursive, so a single unbind of the derived name is issued.
        deleteObject(MapperService.buildDistinguished(object), false);
    }

    @Override
    public <T extends ILdapType> void delete(Name base, T object) throws DataAccessException {
        Assert.isNotNull(object, "The delete object must not be null.");
        deleteObject(MapperService.buildDistinguished(base, object), false);
    }

    @Override
    public <T extends ILdapType> void delete(String base, T object) throws DataAccessException {
        Assert.isNotNull(object, "The delete object must not be null.");
        deleteObject(MapperService.buildDistinguished(base, object), false);
    }

    @Override
    public <T extends ILdapType> void delete(Name base, T object, boolean recursive) throws DataAccessException {
        Assert.isNotNull(object, "The deleted object must not be null.");
        // With recursive true the whole subtree below the derived name is removed, children first.
        deleteObject(MapperService.buildDistinguished(base, object), recursive);
    }

    @Override
    public <T extends ILdapType> void delete(String base, T object, boolean recursive) throws DataAccessException {
        Assert.isNotNull(object, "The deleted object must not be null.");
        deleteObject(MapperService.buildDistinguished(base, object), recursive);
    }

    @Override
    public <T extends ILdapType> void delete(T object, boolean recursive) throws DataAccessException {
        Assert.isNotNull(object, "The deleted object must not be null.");
        deleteObject(MapperService.buildDistinguished(object), recursive);
    }

    @Override
    public <T> List<T> load(Class<T> objectClass, SearchControls controls) throws DataAccessException {

        // Base name comes from the class via MapperService; results are mapped from attributes, so
        // the attribute mapper never reads SearchResult.getObject().
        return loadWithoutContext(MapperService.getBaseName(objectClass), objectClass, controls);
    }

    @Override
    public <T> List<T> load(Class<T> objectClass, int searchScope) throws DataAccessException {

        // Fresh controls with the given scope and the object flag off, since only attributes are
        // mapped.
        return load(objectClass, getDefaultSearchControls(searchScope, DONT_RETURN_OBJ_FLAG));
    }

    @Override
    public <T> List<T> load(Class<T> objectClass) throws DataAccessException {

        return load(objectClass, getDefaultSearchControls(DEFAULT_SEARCH_SCOPE, DONT_RETURN_OBJ_FLAG));
    }

    @Override
    public <T> List<T> load(Name baseName, Class<T> objectClass, SearchControls controls) throws DataAccessException {

        return loadWithoutContext(MapperService.getBaseName(baseName, objectClass), objectClass, controls);
    }

    @Override
    public <T> List<T> load(Name baseName, Class<T> objectClass) throws DataAccessException {

        return load(baseName, objectClass, getDefaultSearchControls(DEFAULT_SEARCH_SCOPE, DONT_RETURN_OBJ_FLAG));
    }

    @Override
    public <T> List<T> load(Name baseName, Class<T> objectClass, int searchScope) throws DataAccessException {

        return load(baseName, objectClass, getDefaultSearchControls(searchScope, DONT_RETURN_OBJ_FLAG));
    }

    @Override
    public <T> List<T> load(String baseName, Class<T> objectClass, SearchControls controls) throws DataAccessException {

        return loadWithoutContext(MapperService.getBaseName(baseName, objectClass), objectClass, controls);
    }

    @Override
    public <T> List<T> load(String baseName, Class<T> objectClass, int searchScope)
            throws DataAccessException {

        return load(baseName, objectClass, getDefaultSearchControls(searchScope, DONT_RETURN_OBJ_FLAG));
    }

    @Override
    public <T> List<T> load(String baseName, Class<T> objectClass) throws DataAccessException {
        return load(baseName, objectClass, getDefaultSearchControls(DEFAULT_SEARCH_SCOPE, DONT_RETURN_OBJ_FLAG));
    }

    @Override
    public <T> List<T> loadWithContext(Class<T> objectClass, SearchControls controls) throws DataAccessException {

        return loadWithInContext(MapperService.getBaseName(objectClass), objectClass, controls);
    }

    @Override
    public <T> List<T> loadWithContext(Class<T> objectClass, int searchScope) throws DataAccessException {

        // Turns the object flag on because the context mapper reads each result's bound object.
        return loadWithContext(objectClass, getDefaultSearchControls(searchScope, RETURN_OBJ_FLAG));
    }

    @Override
    public <T> List<T> loadWithContext(Class<T> objectClass) throws DataAccessException {

        return loadWithContext(objectClass, getDefaultSearchControls(DEFAULT_SEARCH_SCOPE, RETURN_OBJ_FLAG));
    }

    @Override
    public <T> List<T> loadWithContext(Name baseName, Class<T> objectClass, SearchControls controls) throws DataAccessException {

        return loadWithInContext(MapperService.getBaseName(baseName, objectClass), objectClass, controls);
    }

    @Override
    public <T> List<T> loadWithContext(Name baseName, Class<T> objectClass, int searchScope) throws DataAccessException {

        // These Name and String overloads pass DONT_RETURN_OBJ_FLAG; the ContextMapper search
        // overloads call assureReturnObjFlagSet before searching, which switches the flag on in
        // these controls.
        return loadWithContext(baseName, objectClass, getDefaultSearchControls(searchScope, DONT_RETURN_OBJ_FLAG));
    }

    @Override
    public <T> List<T> loadWithContext(Name baseName, Class<T> objectClass) throws DataAccessException {

        return loadWithContext(baseName, objectClass, getDefaultSearchControls(DEFAULT_SEARCH_SCOPE, DONT_RETURN_OBJ_FLAG));
    }

    @Override
    public <T> List<T> loadWithContext(String baseName, Class<T> objectClass, SearchControls controls) throws DataAccessException {

        return loadWithInContext(MapperService.getBaseName(baseName, objectClass), objectClass, controls);
    }

    @Override
    public <T> List<T> loadWithContext(String baseName, Class<T> objectClass) throws DataAccessException {

        return loadWithContext(baseName, objectClass, getDefaultSearchControls(DEFAULT_SEARCH_SCOPE, DONT_RETURN_OBJ_FLAG));
    }

    @Override
    public <T> List<T> loadWithContext(String baseName, Class<T> objectClass, int searchScope) throws DataAccessException {

        return loadWithContext(baseName, objectClass, getDefaultSearchControls(searchScope, DONT_RETURN_OBJ_FLAG));
    }

    /**
     * Loading with search controls and return back the objects
     * using context mapping. The returning object flag of the search controls will be set.
     * <p>
     * <p><b>Note:</b> The return attributes of Search Controls will be overridden
     * by mapping fields of given object class, when {@link SearchControls#setReturningAttributes(String[])} were called.
     *
     * @param baseName    The search entry name.
     * @param objectClass The class type
     * @param controls    The middle search controls, must not be null.
     * @return List<T>    List of target objects.
     * @throws DataAccessException Throwing data access exception.
     */
    protected <T> List<T> loadWithInContext(Name baseName, Class<T> objectClass, SearchControls controls) throws DataAccessException {
        // The three checks run before controls is touched, so a rejected call leaves the caller's
        // SearchControls unchanged.
        Assert.isNotNull(baseName, "The object distinguished name must not be null.");
        Assert.isNotNull(objectClass, "The object class must not be null.");
        Assert.isNotNull(controls, "The search control must be not null.");

        if (logger.isDebugEnabled()) {
            logger.debug("Load list of object in LDAP from the base name: [" + baseName + "]");
        }

        Filter objectClassFilter = MapperService.buildObjectClass(objectClass);
        // Overwrites, in place, any returning-attributes list the caller set on controls with the
        // mapped field names, so the caller's SearchControls object is changed by this call.
        controls.setReturningAttributes(MapperService.getFields(objectClass));

        // Delegates to the search overload taking a Filter, SearchControls and context mapper,
        // which encodes the filter, forces the object flag on and returns the mapped results as a
        // list.
        return search(baseName, objectClassFilter, controls, MapperService.contextMapper(objectClass));
    }

    /**
     * Loading with search controls and return back the object use {@link AttributesMapper}.
     * The return attributes of search controls will be set to the mapping fields of the object class.
     *
     * @param baseName    The search base name.
     * @param objectClass The search object class, which the objects contains.
     * @param controls    The search controls, must not be null.
     * @return List<T> List of target objects.
     * @throws DataAccessException Throwing data access exceptions.
     */
    protected <T> List<T> loadWithoutContext(Name baseName, Class<T> objectClass, SearchControls controls) throws DataAccessException {
        Assert.isNotNull(baseName, "The object distinguished name must not be null.");
        Assert.isNotNull(objectClass, "The object class must not be null.");
        Assert.isNotNull(controls, "The search control must not be null.");

        if (logger.isDebugEnabled()) {
            logger.debug("Load list of object in LDAP from the base name: [" + baseName + "]");
        }

        Filter objectClassFilter = MapperService.buildObjectClass(objectClass);
        // Same in-place overwrite of the caller's returning attributes as in loadWithInContext, so
        // the server returns the mapped fields and nothing else.
        controls.setReturningAttributes(MapperService.getFields(objectClass));
        // Results are mapped by an AttributesMapperCallbackHandler inside the search overload
        // taking an AttributesMapper and collected into the returned list.
        return search(baseName, objectClassFilter, controls, MapperService.attributesMapper(objectClass));
    }

    /* ********************** lookups for DirContext ******************************** */
    @Override
    public Object lookup(final Name dn) throws DataAccessException {
        // Returns whatever object the provider builds for the entry; with an object factory
        // configured this can be a DirContextOperations, which is what updateObjectWithInContext
        // relies on.
        return executeReadOnly(new ContextExecutor<Object>() {

            @Override
            public Object executeWithContext(DirContext ctx) throws NamingException {
                return ctx.lookup(dn);
            }
        });
    }

    @Override
    public Object lookup(final String name) throws DataAccessException {
        return executeReadOnly(new ContextExecutor<Object>() {

            @Override
            public Object executeWithContext(DirContext ctx) throws NamingException {
                return ctx.lookup(name);
            }
        });
    }

    /* ********************** lookups without DirContext ******************************** */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ILdapType> T lookup(final T objectClass) throws DataAccessException {
        // A null criteria returns null before any context is opened; a missing entry instead
        // surfaces as the translated NameNotFoundException from getAttributes.
        final DistinguishedName criteria = MapperService.createCriteria(objectClass);
        if (criteria == null) {
            return null;
        }

        return executeReadOnly(new ContextExecutor<T>() {
            @Override
            public T executeWithContext(DirContext ctx) throws NamingException {
                // Reads every attribute of the entry and maps them with the attribute mapper for
                // the argument's runtime class; the unchecked cast to T assumes that mapper yields
                // an instance of that class.
                Attributes attrs = ctx.getAttributes(criteria);
                return (T) MapperService.attributesMapper(objectClass.getClass()).mapFromAttributes(attrs);
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ILdapType> T lookup(String base, final T objectClass) throws DataAccessException {
        // Same as the single-argument form, with base folded into the criteria by MapperService.
        final DistinguishedName criteria = MapperService.createCriteria(base, objectClass);
        if (criteria == null) {
            return null;
        }

        return executeReadOnly(new ContextExecutor<T>() {
            @Override
            public T executeWithContext(DirContext ctx) throws NamingException {
                Attributes attrs = ctx.getAttributes(criteria);
                return (T) MapperService.attributesMapper(objectClass.getClass()).mapFromAttributes(attrs);
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ILdapType> T lookup(Name base, final T objectClass) throws DataAccessException {
        final DistinguishedName criteria = MapperService.createCriteria(base, objectClass);
        if (criteria == null) {
            return null;
        }

        return executeReadOnly(new ContextExecutor<T>() {
            @Override
            public T executeWithContext(DirContext ctx) throws NamingException {
                Attributes attrs = ctx.getAttributes(criteria);
                return (T) MapperService.attributesMapper(objectClass.getClass()).mapFromAttributes(attrs);
            }
        });
    }

    /* ********************** lookups with DirContext ******************************** */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ILdapType> T lookupWithContext(final T objectClass) throws DataAccessException {
        // Same criteria handling as lookup(T), but the entry is fetched as an object so a context
        // mapper can read it.
        final DistinguishedName criteria = MapperService.createCriteria(objectClass);
        if (criteria == null) {
            return null;
        }

        return executeReadOnly(new ContextExecutor<T>() {
            @Override
            public T executeWithContext(DirContext ctx) throws NamingException {
                // When the provider returns something other than a DirContextOperations,
                // EntryNotFoundException is thrown from inside the executor; it passes through
                // executeWithContext, whose finally block still closes the context.
                Object obj = ctx.lookup(criteria);
                if (obj instanceof DirContextOperations) {
                    return (T) MapperService.contextMapper(objectClass.getClass()).mapFromContext((DirContextOperations) obj);
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("EntryNotFoundException: the given criteria: [" + criteria + "] was not found or not instance of DirContextOperations: [" + obj + "]");
                    }
                    throw new EntryNotFoundException("The given criteria was not found or not instance of DirContextOperation.");
                }
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ILdapType> T lookupWithContext(String base, final T objectClass) throws DataAccessException {
        final DistinguishedName criteria = MapperService.createCriteria(base, objectClass);
        if (criteria == null) {
            return null;
        }

        return executeReadOnly(new ContextExecutor<T>() {
            @Override
            public T executeWithContext(DirContext ctx) throws NamingException {
                Object obj = ctx.lookup(criteria);
                if (obj instanceof DirContextOperations) {
                    return (T) MapperService.contextMapper(objectClass.getClass()).mapFromContext((DirContextOperations) obj);
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("EntryNotFoundException: the given criteria: [" + criteria + "] was not found or not instance of DirContextOperations: [" + obj + "]");
                    }
                    throw new EntryNotFoundException("The given criteria was not found or not instance of DirContextOperation.");
                }
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ILdapType> T lookupWithContext(Name base, final T objectClass) throws DataAccessException {
        final DistinguishedName criteria = MapperService.createCriteria(base, objectClass);
        if (criteria == null) {
            return null;
        }

        return executeReadOnly(new ContextExecutor<T>() {
            @Override
            public T executeWithContext(DirContext ctx) throws NamingException {
                Object obj = ctx.lookup(criteria);
                if (obj instanceof DirContextOperations) {
                    return (T) MapperService.contextMapper(objectClass.getClass()).mapFromContext((DirContextOperations) obj);
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("EntryNotFoundException: the given criteria: [" + criteria + "] was not found or not instance of DirContextOperations: [" + obj + "]");
                    }

                    throw new EntryNotFoundException("The given criteria was not found or not instance of DirContextOperation.");
                }
            }
        });
    }

    /**
     * The caller's mapper receives all attributes of the entry; a NamingException it throws is
     * translated like one from getAttributes.
     */
    @Override
    public <T> T lookup(final Name dn, final AttributesMapper<T> mapper) throws DataAccessException {
        return executeReadOnly(new ContextExecutor<T>() {

            @Override
            public T executeWithContext(DirContext ctx) throws NamingException {
                Attributes attrs = ctx.getAttributes(dn);
                return mapper.mapFromAttributes(attrs);
            }
        });
    }

    @Override
    public <T> T lookup(final Name dn, final Class<T> clazz) throws DataAccessException {
        return executeReadOnly(new ContextExecutor<T>() {

            @Override
            public T executeWithContext(DirContext ctx) throws NamingException {
                Attributes attrs = ctx.getAttributes(dn);
                // Maps through MapperService's attribute mapper for clazz rather than a
                // caller-supplied one.
                return MapperService.attributesMapper(clazz).mapFromAttributes(attrs);
            }
        });
    }

    @Override
    public <T> T lookupWithContext(final Name dn, final Class<T> clazz) throws DataAccessException {
        return executeReadOnly(new ContextExecutor<T>() {

            @Override
            public T executeWithContext(DirContext ctx) throws NamingException {
                // Null and non-DirContextOperations results both end in EntryNotFoundException,
                // since instanceof is false for null and the null test is covered by it.
                Object obj = ctx.lookup(dn);
                if (obj == null || !(obj instanceof DirContextOperations)) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("EntryNotFoundException: the given entry name: [" + dn + "] was not found, " + "or context was not instance of DirContextOperations: [" + obj + "]");
                    }
                    throw new EntryNotFoundException("The entry was not found, or context was not instance of DirContextOperation.");
                }
                return MapperService.contextMapper(clazz).mapFromContext((DirContextOperations) obj);
            }
        });
    }

    @Override
    public <T> T lookupWithContext(final String dn, final Class<T> clazz) throws DataAccessException {
        return executeReadOnly(new ContextExecutor<T>() {

            @Override
            public T executeWithContext(DirContext ctx) throws NamingException {
                Object obj = ctx.lookup(dn);
                if (obj == null || !(obj instanceof DirContextOperations)) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("EntryNotFoundException: the given entry name: [" + dn + "] was not found, " + "or context was not instance of DirContextOperations: [" + obj + "]");
                    }
                    throw new EntryNotFoundException("The entry was not found, or context was not instance of DirContextOperation.");
                }
                return MapperService.contextMapper(clazz).mapFromContext((DirContextOperations) obj);
            }
        });
    }

    @Override
    public <T> T lookup(final String dn, final AttributesMapper<T> mapper) throws DataAccessException {
        return executeReadOnly(new ContextExecutor<T>() {

            @Override
            public T executeWithContext(DirContext ctx) throws NamingException {
                Attributes attrs = ctx.getAttributes(dn);
                return mapper.mapFromAttributes(attrs);
            }
        });
    }

    @Override
    public <T> T lookup(final String dn, final Class<T> clazz) throws DataAccessException {
        return executeReadOnly(new ContextExecutor<T>() {

            @Override
            public T executeWithContext(DirContext ctx) throws NamingException {
                Attributes attrs = ctx.getAttributes(dn);
                return MapperService.attributesMapper(clazz).mapFromAttributes(attrs);
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T, V extends DirContextOperations> T lookup(final Name dn, final ContextMapper<T, V> mapper) throws DataAccessException {
        // The cast to V is erased to DirContextOperations, so a result of a different
        // DirContextOperations type fails with ClassCastException only once the mapper is called.
        return executeReadOnly(new ContextExecutor<T>() {
            @Override
            public T executeWithContext(DirContext ctx) throws NamingException {
                Object obj = ctx.lookup(dn);
                if (obj == null || !(obj instanceof DirContextOperations)) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("EntryNotFoundException: the given entry name: [" + dn + "] was not found, " + "or was not instance of DirContextOperations: [" + obj + "]");
                    }

                    throw new EntryNotFoundException("The entry was not found, or was not instance of DirContextOperations.");
                }
                return mapper.mapFromContext((V) obj);
            }

        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T, V extends DirContextOperations> T lookup(final String dn, final ContextMapper<T, V> mapper) throws DataAccessException {
        return executeReadOnly(new ContextExecutor<T>() {
            @Override
            public T executeWithContext(DirContext ctx) throws NamingException {
                Object obj = ctx.lookup(dn);
                if (obj == null || !(obj instanceof DirContextOperations)) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("EntryNotFoundException: the given entry name: [" + dn + "] was not found, " + "or was not instance of DirContextOperations: [" + obj + "]");
                    }

                    throw new EntryNotFoundException("The entry was not found, or was not instance of DirContextOperations.");
                }
                return mapper.mapFromContext((V) obj);
            }
        });
    }

    /**
     * call the back search executor to execute search operation with specific
     * control by given implements of {@link SearchResultCallbackHandler}.
     *
     * @param searchExecutor The implement of {@link SearchExecutor}, which provide the search operations.
     * @param handler        The handler for each search result.
     * @throws DataAccessException data access exception.
     */
    @Override
    public void search(SearchExecutor<SearchResult> searchExecutor, SearchResultCallbackHandler handler) throws DataAccessException {

        // Opens the context directly instead of through executeWithContext, because the returned
        // enumeration has to be read while the context is still open; both are closed in the
        // finally block.
        DirContext ctx = this.contextSource.getReadOnlyContext();
        NamingEnumeration searchResult = null;
        try {
            searchResult = searchExecutor.executeSearch(ctx);
            // Results reach the handler one at a time as the enumeration produces them, so the
            // handler keeps entries for earlier results even if a later step throws.
            while (searchResult.hasMoreElements()) {
                SearchResult result = (SearchResult) searchResult.nextElement();
                handler.handleSearchResult(result);
            }
            return;

        } catch (NameNotFoundException ex) {

            // do nothing
            if (logger.isDebugEnabled()) {
                // A missing base is treated as an empty result: the exception is logged and the
                // method returns normally, with the handler holding whatever it received before.
                logger.debug("NameNotFoundException: " + ex.getMessage(), ex);
            }
        } catch (PartialResultException ex) {
            if (logger.isDebugEnabled()) {
                logger.debug("PartialResultException: " + ex.getMessage(), ex);
            }

            // With ignorePartialResultException false the exception is translated and thrown;
            // otherwise the results already handled stand as the full answer.
            if (!this.ignorePartialResultException) {
                throw getExceptionTranslator().translator(ex);
            }

            return;
        } catch (NamingException ex) {
            if (logger.isDebugEnabled()) {
                logger.debug("NamingException: " + ex.getMessage(), ex);
            }

            throw getExceptionTranslator().translator(ex);

        } finally {
            // Runs on every exit, including the swallowed NameNotFoundException; closeContext and
            // closeNamingEnumeration both accept null and log close failures instead of throwing.
            closeContext(ctx);
            closeNamingEnumeration(searchResult);

        }
    }

    @Override
    public Page pagination(SearchExecutor<SearchResult> searchExecutor,
                           Control[] requestControls, int pageNumber, SearchResultCallbackHandler callbackHandler)
            throws DataAccessException {

        // Same direct context handling as search: the request controls must be set on this very
        // context before the search so the server sees them, and the response controls must be
        // read from it afterwards.
        DirContext ctx = this.contextSource.getReadOnlyContext();
        NamingEnumeration searchResults = null;
        try {
            // Paging needs an LdapContext; with a plain DirContext the request controls are not
            // applied and the returned page carries Page.EMPTY_COOKIE.
            if (ctx instanceof LdapContext) {
                ((LdapContext) ctx).setRequestControls(requestControls);
            }

            searchResults = searchExecutor.executeSearch(ctx);
            // Every result is consumed before the response controls are read, since the
            // paged-results response control arrives with the end of the result set.
            while (searchResults.hasMoreElements()) {
                SearchResult result = (SearchResult) searchResults.nextElement();
                callbackHandler.handleSearchResult(result);
            }

            byte[] cookie = Page.EMPTY_COOKIE;
            if (ctx instanceof LdapContext) {
                // getCookie takes the cookie of the first PagedResultsResponseControl; JNDI
                // reports null there once the server has no more entries, which the page walk
                // below checks before fetching again.
                cookie = getCookie(((LdapContext) ctx).getResponseControls());
            }
            // pageNumber is not sent to the server; which entries come back depends on the cookie
            // inside requestControls.
            return new PageImpl(pageNumber, cookie);
        } catch (NameNotFoundException ex) {
            if (logger.isDebugEnabled()) {
                logger.debug("NameNotFoundException: [" + ex.getMessage() + "]", ex);
            }
            // Unlike search, a missing base is an error here and reaches the caller as a
            // DataAccessException wrapping the original.
            throw new DataAccessException("NameNotFoundException, message: [" + ex.getMessage() + "]", ex);

        } catch (PartialResultException ex) {
            if (logger.isDebugEnabled()) {
                logger.debug("PartialResultException: [" + ex.getMessage() + "]", ex);
            }
            // When partial results are ignored the catch falls through to the final return,
            // yielding a page with Page.EMPTY_COOKIE instead of a server cookie.
            if (!this.ignorePartialResultException) {
                throw getExceptionTranslator().translator(ex);
            }
        } catch (NamingException ex) {
            if (logger.isDebugEnabled()) {
                logger.debug("NamingException: [" + ex.getMessage() + "]", ex);
            }
            throw getExceptionTranslator().translator(ex);
        } finally {
            // Context and enumeration are released on each path, including the early return of the
            // page built above.
            closeContext(ctx);
            closeNamingEnumeration(searchResults);
        }

        return new PageImpl(pageNumber, Page.EMPTY_COOKIE);
    }

    @Override
    public Page pagination(@Nonnull final Name base, @Nonnull final String filter, @Nonnull final SearchControls searchControls,
                           @Nonnull final Control[] requestControls, int pageNumber,
                           @Nonnull final SearchResultCallbackHandler callbackHandler) throws DataAccessException {
        // Checks run before the executor is built, so invalid arguments fail without opening a
        // context; hasLength rejects an empty filter as well as a null one.
        Assert.isNotNull(base, "The LDAP base must be not null.");
        Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
        Assert.isNotNull(searchControls, "The LDAP search control must be not null.");
        Assert.isNotNull(requestControls, "The LDAP request controls must be not null.");
        Assert.isNotNull(callbackHandler, "The LDAP callback handler must be not null.");

        return pagination(new SearchExecutor<SearchResult>() {

            @Override
            public NamingEnumeration<SearchResult> executeSearch(DirContext ctx) throws NamingException {
                // searchControls is used unchanged for each page request; the paging state travels
                // in requestControls.
                return ctx.search(base, filter, searchControls);
            }
        }, requestControls, pageNumber, callbackHandler);
    }

    @Override
    public Page pagination(@Nonnull final String base, @Nonnull final String filter, @Nonnull final SearchControls searchControls,
                           @Nonnull final Control[] requestControls, int pageNumber,
                           @Nonnull final SearchResultCallbackHandler callbackHandler) throws DataAccessException {
        // A String base must be non-empty here, whereas the Name form rejects only null.
        Assert.hasLength(base, "The LDAP base name must be not null or empty.");
        Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
        Assert.isNotNull(searchControls, "The LDAP search controls must be not null.");
        Assert.isNotNull(requestControls, "The LDAP request control must be not null.");
        Assert.isNotNull(callbackHandler, "The result callback handler mot be not null.");

        return pagination(new SearchExecutor<SearchResult>() {

            @Override
            public NamingEnumeration<SearchResult> executeSearch(DirContext ctx) throws NamingException {
                return ctx.search(base, filter, searchControls);
            }
        }, requestControls, pageNumber, callbackHandler);
    }

    @Override
    public Page pagination(@Nonnull Name base, @Nonnull String filter, int scope, int pageSize,
                           @Nullable byte[] cookie, int pageNumber, @Nonnull SearchResultCallbackHandler callbackHandler) throws DataAccessException {
        Assert.isNotNull(base, "The LDAP base must be not null.");
        Assert.hasLength(filter, "The LDAP filter must be not null or empty");
        Assert.isNotNull(callbackHandler, "The LDAP callback handler must be not null");

        // Controls are rebuilt for this call: the given scope with the object flag on, plus one
        // critical paged-results control of pageSize carrying the given cookie, where a null
        // cookie starts a new result set.
        return pagination(base, filter, getDefaultSearchControls(scope, RETURN_OBJ_FLAG), getPageControls(pageSize, cookie), pageNumber, callbackHandler);
    }

    @Override
    public Page pagination(@Nonnull String base, @Nonnull String filter, int scope, int pageSize,
                           @Nullable byte[] cookie, int pageNumber, @Nonnull SearchResultCallbackHandler callbackHandler) throws DataAccessException {
        Assert.hasLength(base, "The LDAP base must be not null.");
        Assert.hasLength(filter, "The LDAP filter must be not null or empty");
        Assert.isNotNull(callbackHandler, "The LDAP callback handler must be not null");

        try {
            // Control.CRITICAL makes a server that cannot page fail the search instead of
            // returning every entry at once.
            Control[] requestControls = new Control[]{
                    new PagedResultsControl(pageSize, cookie, Control.CRITICAL),
            };

            return pagination(base, filter, getDefaultSearchControls(scope, RETURN_OBJ_FLAG), requestControls, pageNumber, callbackHandler);
        } catch (IOException ex) {
            if (logger.isDebugEnabled()) {
                logger.debug("IOException: [" + ex.getMessage() + "]", ex);
            }
            throw new DataAccessException("IOException, message:[" + ex.getMessage() + "]", ex);
        }
    }

    /**
     * Searching with {@link Name} distinguished name and filter and return back
     * search result using callback handler.
     *
     * @param base            The base name.
     * @param filter          The LDAP filter.
     * @param controls        The search controls, which implemented and defined the controls
     *                        of searching.
     * @param callbackHandler The callback handler, which implemented for handling the result of searching.
     */
    @Override
    public void search(final Name base, final String filter, final SearchControls controls, final SearchResultCallbackHandler callbackHandler) {

        // Wraps the arguments in a SearchExecutor so the shared search method handles the context,
        // the enumeration and exception translation.
        search(new SearchExecutor<SearchResult>() {

            @Override
            public NamingEnumeration<SearchResult> executeSearch(DirContext ctx) throws NamingException {
                return ctx.search(base, filter, controls);
            }

        }, callbackHandler);
    }

    /**
     * Searching with {@link Name} distinguished name, and return back
     * search result using {@link SearchResultCallbackHandler}.
     *
     * @param base            The base name will be search, must be not null.
     * @param filter          Used by search operation with distinguished name,
     *                        also can be instance of {@link EqualsFilter} etc.
     * @param controls        The search controls, which will be used in this
     *                        search operation. also can be null. and will be using
     *                        default controls.
     * @param callbackHandler The implementation of callback.
     * @throws DataAccessException
     */
    @Override
    public void search(final Name base, final Filter filter, final SearchControls controls, final SearchResultCallbackHandler callbackHandler) {

        search(new SearchExecutor<SearchResult>() {

            @Override
            public NamingEnumeration<SearchResult> executeSearch(DirContext ctx) throws NamingException {
                // filter.encode() runs inside the executor, after the context has been opened; a
                // null filter fails there with a NullPointerException, which the NamingException
                // catch clauses do not translate.
                return ctx.search(base, filter.encode(), controls);
            }

        }, callbackHandler);
    }

    /**
     * Searching with {@link String} distinguished name and filter and return back
     * search result using {@link SearchResultCallbackHandler}.
     *
     * @param base            The base name will be search, must be not null.
     * @param filter          Used by search operation with distinguished name,
     *                        also can be instance of {@link EqualsFilter} etc.
     * @param controls        The search controls, which will be used in this
     *                        search operation. also can be null. and will be using
     *                        default controls.
     * @param callbackHandler The implementation of callback.
     * @throws DataAccessException
     */
    @Override
    public void search(final String base, final String filter, final SearchControls controls, final SearchResultCallbackHandler callbackHandler) {

        search(new SearchExecutor<SearchResult>() {

            @Override
            public NamingEnumeration<SearchResult> executeSearch(DirContext ctx) throws NamingException {
                return ctx.search(base, filter, controls);
            }

        }, callbackHandler);
    }

    /**
     * Searching with {@link String} distinguished name, and return back
     * search result using {@link SearchResultCallbackHandler}.
     *
     * @param base            The base name will be search, must be not null.
     * @param filter          Used by search operation with distinguished name,
     *                        also can be instance of {@link EqualsFilter} etc.
     * @param controls        The search controls, which will be used in this
     *                        search operation. also can be null. and will be using
     *                        default controls.
     * @param callbackHandler The implementation of callback.
     * @throws DataAccessException
     */
    @Override
    public void search(final String base, final Filter filter, final SearchControls controls, final SearchResultCallbackHandler callbackHandler) {

        search(new SearchExecutor<SearchResult>() {

            @Override
            public NamingEnumeration<SearchResult> executeSearch(DirContext ctx) throws NamingException {
                return ctx.search(base, filter.encode(), controls);
            }

        }, callbackHandler);
    }

    /**
     * Searching using {@link Name} - base name, using search controls built
     * from the given scope and returning object flag.
     *
     * @param base            The base name.
     * @param filter          The LDAP filter.
     * @param searchScope     The search scope.
     * @param returningObj    The flag indicate whether return back LDAP object or not.
     * @param callbackHandler The implements of {@link SearchResultCallbackHandler},
     *                        can be custom result callback handler.
     */
    @Override
    public void search(Name base, String filter, int searchScope, boolean returningObj, SearchResultCallbackHandler callbackHandler) throws DataAccessException {
        // Builds fresh SearchControls with only scope and object flag set; count and time limits
        // keep the SearchControls defaults.
        search(base, filter, getDefaultSearchControls(searchScope, returningObj), callbackHandler);
    }

    /**
     * Searching for LDAP using {@link Filter}.
     *
     * @param base            The base name.
     * @param filter          The LDAP filter.
     * @param searchScope     The search scope.
     * @param returningObj    The flag indicate whether return back LDAP object or not.
     * @param callbackHandler The callback handle for search result.
     * @throws DataAccessException data access exceptions.
     */
    @Override
    public void search(Name base, Filter filter, int searchScope, boolean returningObj, SearchResultCallbackHandler callbackHandler) throws DataAccessException {
        // Here filter.encode() runs immediately, before any context is opened.
        search(base, filter.encode(), getDefaultSearchControls(searchScope, returningObj), callbackHandler);
    }

    @Override
    public void search(String base, String filter, int searchScope, boolean returningObj, SearchResultCallbackHandler callbackHandler) throws DataAccessException {
        search(base, filter, getDefaultSearchControls(searchScope, returningObj), callbackHandler);
    }

    @Override
    public void search(String base, Filter filter, int searchScope, boolean returningObj, SearchResultCallbackHandler callbackHandler) throws DataAccessException {
        search(base, filter.encode(), getDefaultSearchControls(searchScope, returningObj),
                callbackHandler);
    }

    @Override
    public void search(Name base, String filter, SearchResultCallbackHandler callbackHandler) throws DataAccessException {
        // Defaults: subtree scope, attributes only.
        search(base, filter, getDefaultSearchControls(DEFAULT_SEARCH_SCOPE, DONT_RETURN_OBJ_FLAG), callbackHandler);

    }

    /**
     * Searching for the LDAP directory using {@link Filter}.
     *
     * @param base            The name of search base.
     * @param filter          The LDAP filter.
     * @param callbackHandler The result callback handle.
     * @throws DataAccessException data access exceptions.
     */
    @Override
    public void search(Name base, Filter filter, SearchResultCallbackHandler callbackHandler) throws DataAccessException {
        search(base, filter.encode(), getDefaultSearchControls(DEFAULT_SEARCH_SCOPE, DONT_RETURN_OBJ_FLAG),
                callbackHandler);
    }

    /**
     * Searching method, passing each result to the given handler.
     * Default uses return just attributes.
     *
     * @param base            The base name, must be not null.
     * @param filter          The LDAP filter, must be not null.
     * @param callbackHandler The search result handler.
     * @throws DataAccessException Database access exceptions.
     */
    @Override
    public void search(String base, String filter, SearchResultCallbackHandler callbackHandler) throws DataAccessException {
        search(base, filter, getDefaultSearchControls(DEFAULT_SEARCH_SCOPE, DONT_RETURN_OBJ_FLAG), callbackHandler);
    }

    /**
     * Searching method, passing each result to the given handler.
     * Default uses return just attributes.
     *
     * @param base            The base name, must be not null.
     * @param filter          The LDAP filter, must be not null.
     * @param callbackHandler The search result handler.
     * @throws DataAccessException Database access exceptions.
     */
    @Override
    public void search(String base, Filter filter,
                       SearchResultCallbackHandler callbackHandler) throws DataAccessException {
        search(base, filter.encode(), getDefaultSearchControls(
                DEFAULT_SEARCH_SCOPE, DONT_RETURN_OBJ_FLAG), callbackHandler);
    }

    @Override
    public int count(final @Nonnull Name base, final @Nonnull Filter filter, int searchScope, final @Nonnull String rootAttr) throws DataAccessException {
        // rootAttr becomes the single attribute requested per entry by createCountSearchControls,
        // keeping each counted result small.
        Assert.isNotNull(base, "The LDAP branch must be not null.");
        Assert.isNotNull(filter, "The LDAP filter must be not null.");
        Assert.hasLength(rootAttr, "The root distinguished must be not null or empty.");

        return count(base, filter, createCountSearchControls(searchScope, rootAttr));
    }

    @Override
    public int count(@Nonnull Name base, @Nonnull Filter filter, @Nonnull SearchControls controls) throws DataAccessException {
        Assert.isNotNull(base, "The LDAP branch must be not null.");
        Assert.isNotNull(filter, "The LDAP filter must be not null.");
        Assert.isNotNull(controls, "The LDAP search control must be not null.");

        return count(base, filter.encode(), controls);
    }

    @Override
    public int count(final @Nonnull Name base, final @Nonnull String filter, final @Nonnull SearchControls controls) throws DataAccessException {
        Assert.isNotNull(base, "The LDAP branch must be not null.");
        Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
        Assert.isNotNull(controls, "The LDAP search control must be not null.");

        // Counts by reading every result, so the cost grows with the number of matches; no
        // server-side count is requested.
        DirContext ctx = contextSource.getReadOnlyContext();
        NamingEnumeration searchResults = null;
        int count = 0;

        try {
            // The search is not paged, so a server size limit can end the walk with a
            // NamingException such as SizeLimitExceededException, which is translated below.
            searchResults = ctx.search(base, filter, controls);
            // The null guard lets a search that yields no enumeration count as zero.
            while (searchResults != null && searchResults.hasMoreElements()) {
                count++;
                searchResults.nextElement();
            }

            return count;
        } catch (NameNotFoundException ex) {
            if (logger.isDebugEnabled()) {
                logger.debug("NameNotFoundException: [" + ex.getMessage() + "]", ex);
            }
            // A missing base is an error for count, in contrast to search where it yields no
            // results.
            throw new DataAccessException("NameNotFoundException, message: [" + ex.getMessage() + "]", ex);
        } catch (PartialResultException ex) {
            if (logger.isDebugEnabled()) {
                logger.debug("PartialResultException: [" + ex.getMessage() + "]", ex);
            }
            if (!this.ignorePartialResultException) {
                throw getExceptionTranslator().translator(ex);
            }
            // With partial results ignored, the entries counted up to the interruption are
            // returned as the total.
            return count;
        } catch (NamingException ex) {
            if (logger.isDebugEnabled()) {
                logger.debug("NamingException: [" + ex.getMessage() + "]", ex);
            }
            throw getExceptionTranslator().translator(ex);
        } finally {
            closeContext(ctx);
            closeNamingEnumeration(searchResults);
        }
    }

    @Override
    public int count(final @Nonnull String base, final @Nonnull String filter, final @Nonnull SearchControls controls) throws DataAccessException {
        // Same walk as the Name form above; the String base must also be non-empty.
        Assert.hasLength(base, "The LDAP branch must be not null or empty.");
        Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
        Assert.isNotNull(controls, "The LDAP search control must be not null.");

        DirContext ctx = contextSource.getReadOnlyContext();
        NamingEnumeration searchResults = null;
        int count = 0;

        try {
            searchResults = ctx.search(base, filter, controls);
            while (searchResults != null && searchResults.hasMoreElements()) {
                count++;
                searchResults.nextElement();
            }

            return count;
        } catch (NameNotFoundException ex) {
            if (logger.isDebugEnabled()) {
                logger.debug("NameNotFoundException: [" + ex.getMessage() + "]", ex);
            }
            throw new DataAccessException("NameNotFoundException, message: [" + ex.getMessage() + "]", ex);
        } catch (PartialResultException ex) {
            if (logger.isDebugEnabled()) {
                logger.debug("PartialResultException: [" + ex.getMessage() + "]", ex);
            }
            if (!this.ignorePartialResultException) {
                throw getExceptionTranslator().translator(ex);
            }
            return count;
        } catch (NamingException ex) {
            if (logger.isDebugEnabled()) {
                logger.debug("NamingException: [" + ex.getMessage() + "]", ex);
            }
            throw getExceptionTranslator().translator(ex);
        } finally {
            closeContext(ctx);
            closeNamingEnumeration(searchResults);
        }
    }

    @Override
    public int count(@Nonnull String base, @Nonnull Filter filter, @Nonnull SearchControls controls) throws DataAccessException {
        Assert.hasLength(base, "The LDAP base must be not null or empty.");
        Assert.isNotNull(filter, "The LDAP filter must be not null.");
        Assert.isNotNull(controls, "The LDAP search controls must be not null.");

        return count(base, filter.encode(), controls);
    }

    @Override
    public int count(@Nonnull Name base, @Nonnull String filter, int searchScope, @Nonnull String rootAttr) throws DataAccessException {
        Assert.isNotNull(base, "The LDAP branch must be not null.");
        Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
        Assert.hasLength(rootAttr, "The root distinguished must be not null or empty.");

        return count(base, filter, createCountSearchControls(searchScope, rootAttr));
    }

    @Override
    public int count(@Nonnull String base, @Nonnull Filter filter, int searchScope, @Nonnull String rootAttr) throws DataAccessException {
        Assert.hasLength(base, "The LDAP branch must be not null or empty.");
        Assert.isNotNull(filter, "The LDAP filter must be not null.");
        Assert.hasLength(rootAttr, "The root distinguished must be not null or empty.");

        return count(base, filter, createCountSearchControls(searchScope, rootAttr));
    }

    @Override
    public int count(@Nonnull String base, @Nonnull String filter, int searchScope, @Nonnull String rootAttr) throws DataAccessException {
        Assert.hasLength(base, "The LDAP branch must be not null.");
        Assert.hasLength(filter, "The LDAP filter must be not null.");
        Assert.hasLength(rootAttr, "The root distinguished must be not null or empty.");

        return count(base, filter, createCountSearchControls(searchScope, rootAttr));
    }

    @Override
    public <T> PageResult<T> pagination(@Nonnull Name base, @Nonnull String filter, @Nonnull String objDn,
                                        @Nonnull SearchControls controls, @Nullable String token,
                                        int offset, int size, @Nonnull AttributesMapper<T> mapper) throws DataAccessException {
        // controls is not asserted here but is read below for its search scope, so callers must
        // pass a non-null value.
        Assert.isNotNull(base, "The LDAP name must be not null.");
        Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
        Assert.hasLength(objDn, "The entry distinguished name must not be null or empty.");
        Assert.isNotNull(mapper, "The LDAP attribute mapper must be not null.");

        // Errors from count and from each page request arrive as DataAccessException and are
        // rewrapped below with the message prefixed.
        try {
            int totalCount = 0;
            PageControl pageControl = null;
            // No token means a fresh walk: the total is counted first by a full non-paged search
            // returning objDn as the single attribute, and a new page control starts from that
            // total.
            if (!StringService.hasLength(token)) {
                totalCount = count(base, filter, controls.getSearchScope(), objDn);
                pageControl = new PageControlImpl(totalCount);
            } else {
                // With a token, the page control and its total are restored by
                // PageControlImpl.from instead of recounting, so the total stays as counted when
                // the walk began.
                pageControl = PageControlImpl.from(token);
                totalCount = pageControl.getTotal();
            }

            // startIndex is the zero-based page index: offset 25 with size 10 gives 2, that is the
            // third page; a size of 0 throws ArithmeticException here.
            int startIndex = offset / size;
            // Ceiling of totalCount / size: total 25 with size 10 gives 2 + 1 = 3 pages, while
            // total 20 gives exactly 2.
            int maxPages = (totalCount / size) + (totalCount % size == 0 ? 0 : 1);

            if (logger.isDebugEnabled()) {
                logger.debug("BEFORE SEARCH page: [" + startIndex + "] max pages: [" + maxPages + "] page control: [" + pageControl + "]");
            }

            // search
            Page page = null;
            // Two handlers: callbackHandler maps and collects the wanted page, while
            // nonResultCallbackHandler receives the pages stepped over, so their entries stay out
            // of the returned list.
            CollectingSearchResultCallbackHandler callbackHandler = new AttributesMapperCallbackHandler<T>(mapper);
            NonSearchResultCallbackHandler nonResultCallbackHandler = new NonSearchResultCallbackHandler<T>();

            // reset page control
            if (pageControl.size() > startIndex) {
                // When pageControl.size() exceeds startIndex, reset() is called before the walk,
                // and the getLastPage() result that follows decides whether page 1 is fetched
                // again.
                pageControl.reset();
            }

            page = pageControl.getLastPage();
            // Page 1 is fetched with Page.EMPTY_COOKIE when it is the wanted page or when no page
            // is recorded; it is collected just for startIndex 0, otherwise it only supplies the
            // first cookie.
            if (startIndex == 0 || page == null) {
                page = pagination(base, filter, controls, getPageControls(size, Page.EMPTY_COOKIE), 1, startIndex == 0 ? callbackHandler : nonResultCallbackHandler);
                // Each fetched page is recorded so that later steps and later calls can continue
                // from its cookie.
                pageControl.addPage(page);
            }

            // more than first page
            if (startIndex > 0) {
                // Looks for a recorded page numbered startIndex, whose cookie leads to the wanted
                // page startIndex + 1.
                page = pageControl.getPage(startIndex);
                if (page == null) {
                    // Nothing recorded at that index: start from the last recorded page and step
                    // forward. Example: size 10, offset 30 and no token give startIndex 3; page 1
                    // is recorded, so the loop fetches pages 2 and 3, each with the previous
                    // page's cookie, discarding their entries.
                    page = pageControl.getLastPage();
                    // Clamps the target to maxPages so stepping stops at the counted number of
                    // pages: with 3 pages, a startIndex of 7 becomes 3.
                    startIndex = (startIndex <= maxPages ? startIndex : maxPages);
                    if (page.getPage() < startIndex) {
                        for (int i = page.getPage(); i < startIndex; i++) {
                            // called before search
                            page = pagination(base, filter, controls, getPageControls(size, page.getCookie()), i + 1, nonResultCallbackHandler);
                            pageControl.addPage(page);
                        }
                    }
                }

                // actual search; past the last page, whose empty cookie would start the search
                // again, there is nothing to read
                if (page.getCookie() != null && page.getCookie().length > 0) {
                    // Fetches page startIndex + 1 with the cookie of page startIndex and collects
                    // it; in the example above this is page 4, entries 31 to 40.
                    page = pagination(base, filter, controls, getPageControls(size, page.getCookie()), startIndex + 1, callbackHandler);
                    pageControl.addPage(page);
                }
            }

            if (logger.isDebugEnabled()) {
                logger.debug("AFTER SEARCH: page: [" + page + "] page control: [" + pageControl + "].");
            }

            // For startIndex 0 the list holds page 1; for a later index whose stepped-to page had
            // no cookie it stays empty.
            List<T> list = callbackHandler.getList();
            // The total comes from the page control rather than a fresh count, and the control
            // goes back with the result so later calls can pick up its recorded pages.
            return new PageResultImpl<T>(pageControl.getTotal(), list, pageControl);
        } catch (DataAccessException ex) {
            if (logger.isDebugEnabled()) {
                logger.debug("DataAccessException: [" + ex.getMessage() + "]", ex);
            }
            // The rewrapped exception keeps the original as its cause, so callers inspecting
            // getCause() see the inner DataAccessException rather than a NamingException.
            throw new DataAccessException("DataAccessException, message: [" + ex.getMessage() + "]", ex);
        }
    }

    @Override
    public <T> PageResult<T> pagination(@Nonnull Name base, @Nonnull String filter, @Nonnull String objDn,
                                        int scope, @Nullable String token,
                                        int offset, int size, @Nonnull AttributesMapper<T> mapper) throws DataAccessException {
        Assert.isNotNull(base, "The LDAP name must be not null.");
        Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
        Assert.hasLength(objDn, "The entry distinguished name must not be null or empty.");
        Assert.isNotNull(mapper, "The attribute mapper must be not null or empty.");

        // Builds controls with the given scope and the object flag on, then runs the page walk of
        // the overload taking SearchControls.
        return pagination(base, filter, objDn, getDefaultSearchControls(scope, RETURN_OBJ_FLAG), token, offset, size, mapper);
    }

    @Override
    public <T> PageResult<T> pagination(@Nonnull String base, @Nonnull String filter, @Nonnull String objDn,
                                        @Nonnull SearchControls controls, @Nullable String token,
                                        int offset, int size, @Nonnull AttributesMapper<T> mapper) throws DataAccessException {
        Assert.hasLength(base, "The LDAP name must be not null.");
        Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
        Assert.hasLength(objDn, "The entry distinguished name must not be null or empty.");
        Assert.isNotNull(controls, "The LDAP search control must not be null or empty.");
        Assert.isNotNull(mapper, "The attribute mapper must be not null.");

        // Same page walk as the Name overload, with count and each page request using the String
        // base.
        try {
            int totalCount = 0;
            PageControl pageControl = null;
            if (!StringService.hasLength(token)) {
                totalCount = count(base, filter, controls.getSearchScope(), objDn);
                pageControl = new PageControlImpl(totalCount);
            } else {
                pageControl = PageControlImpl.from(token);
                totalCount = pageControl.getTotal();
            }

            // Same index arithmetic: any offset from 0 to 9 with size 10 maps to startIndex 0, so
            // page 1 is collected.
            int startIndex = offset / size;
            int maxPages = (totalCount / size) + (totalCount % size == 0 ? 0 : 1);

            if (logger.isDebugEnabled()) {
                logger.debug("BEFORE SEARCH page: [" + startIndex + "] max pages: [" + maxPages + "] page control: [" + pageControl + "]");
            }

            // search
            Page page = null;
            // Attribute-mapped collection for the wanted page; stepped-over pages go to the
            // non-collecting handler.
            CollectingSearchResultCallbackHandler callbackHandler = new AttributesMapperCallbackHandler<T>(mapper);
            NonSearchResultCallbackHandler nonResultCallbackHandler = new NonSearchResultCallbackHandler<T>();

            // reset page control
            if (pageControl.size() > startIndex) {
                pageControl.reset();
            }

            page = pageControl.getLastPage();
            if (startIndex == 0 || page == null) {
                // For startIndex 0 this single request produces the whole answer and the block
                // below is skipped.
                page = pagination(base, filter, controls, getPageControls(size, Page.EMPTY_COOKIE), 1, startIndex == 0 ? callbackHandler : nonResultCallbackHandler);
                pageControl.addPage(page);
            }

            // more than first page
            if (startIndex > 0) {
                page = pageControl.getPage(startIndex);
                if (page == null) {
                    page = pageControl.getLastPage();
                    // Clamping example: total 5 with size 2 gives maxPages 3, so a startIndex of 4
                    // becomes 3.
                    startIndex = (startIndex <= maxPages ? startIndex : maxPages);
                    if (page.getPage() < startIndex) {
                        for (int i = page.getPage(); i < startIndex; i++) {
                            // called before search
                            page = pagination(base, filter, controls, getPageControls(size, page.getCookie()), i + 1, nonResultCallbackHandler);
                            pageControl.addPage(page);
                        }
                    }
                }

                // actual search; past the last page, whose empty cookie would start the search
                // again, there is nothing to read
                if (page.getCookie() != null && page.getCookie().length > 0) {
                    // Skipped when the stepped-to page carries a null or zero-length cookie, which
                    // JNDI reports once no entries remain; the collected list then stays empty.
                    page = pagination(base, filter, controls, getPageControls(size, page.getCookie()), startIndex + 1, callbackHandler);
                    pageControl.addPage(page);
                }
            }

            if (logger.isDebugEnabled()) {
                logger.debug("AFTER SEARCH: page: [" + page + "] page control: [" + pageControl + "].");
            }

            List<T> list = callbackHandler.getList();
            return new PageResultImpl<T>(pageControl.getTotal(), list, pageControl);
        } catch (DataAccessException ex) {
            if (logger.isDebugEnabled()) {
                logger.debug("DataAccessException: [" + ex.getMessage() + "]", ex);
            }
            throw new DataAccessException("DataAccessException, message: [" + ex.getMessage() + "]", ex);
        }
    }

    @Override
    public <T> PageResult<T> pagination(@Nonnull String base, @Nonnull String filter, @Nonnull String objDn,
                                        int scope, @Nullable String token,
                                        int offset, int size, @Nonnull AttributesMapper<T> mapper) throws DataAccessException {
        Assert.hasLength(base, "The LDAP name must be not null.");
        Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
        Assert.hasLength(objDn, "The entry distinguished name must not be null or empty.");
        Assert.isNotNull(mapper, "The attribute mapper must be not null.");

        return pagination(base, filter, objDn, getDefaultSearchControls(scope, RETURN_OBJ_FLAG), token, offset, size, mapper);
    }

    @Override
    public <T, V extends DirContextOperations> PageResult<T> pagination(@Nonnull Name base, @Nonnull String filter, @Nonnull String objDn,
                                                                        @Nonnull SearchControls controls, @Nullable String token,
                                                                        int offset, int size, @Nonnull ContextMapper<T, V> mapper) throws DataAccessException {
        Assert.isNotNull(base, "The LDAP base must be not null.");
        Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
        Assert.hasLength(objDn, "The LDAP distinguished name must be not null or empty.");
        Assert.isNotNull(controls, "The LDAP search control must be not null.");
        Assert.isNotNull(mapper, "The context mapper must be not null.");

        try {
            // Forces the object flag on in the caller's controls, since
            // ContextMapperCallbackHandler needs each result's bound object; the change remains
            // visible to the caller afterwards.
            assureReturnObjFlagSet(controls);
            int totalCount = 0;
            PageControl pageControl = null;
            if (!StringService.hasLength(token)) {
                // The count uses the same scope as the paged searches, so the total and the pages
                // cover the same entries.
                totalCount = count(base, filter, controls.getSearchScope(), objDn);
                pageControl = new PageControlImpl(totalCount);
            } else {
                pageControl = PageControlImpl.from(token);
                totalCount = pageControl.getTotal();
            }

            int startIndex = offset / size;
            int maxPages = (totalCount / size) + (totalCount % size == 0 ? 0 : 1);

            if (logger.isDebugEnabled()) {
                logger.debug("BEFORE SEARCH page: [" + startIndex + "] max pages: [" + maxPages + "] page control: [" + pageControl + "]");
            }

            // search
            Page page = null;
            // Collected entries are mapped from each result's DirContextOperations object rather
            // than from its attributes.
            CollectingSearchResultCallbackHandler callbackHandler = new ContextMapperCallbackHandler<T, V>(mapper);
            NonSearchResultCallbackHandler nonResultCollectionCallbackHandler = new NonSearchResultCallbackHandler<T>();

            // reset page control
            if (pageControl.size() > startIndex) {
                pageControl.reset();
            }

            page = pageControl.getLastPage();
            if (startIndex == 0 || page == null) {
                // With startIndex 0, page 1 feeds the context-mapping handler; otherwise it is
                // read just to obtain the first cookie.
                page = pagination(base, filter, controls, getPageControls(size, Page.EMPTY_COOKIE), 1,
                        startIndex == 0 ? callbackHandler : nonResultCollectionCallbackHandler);
                pageControl.addPage(page);
            }

            // more than first page
            if (startIndex > 0) {
                page = pageControl.getPage(startIndex);
                // Same recovery as the attribute-mapped walk: missing pages are fetched one by one
                // from the last recorded page up to the clamped startIndex.
                if (page == null) {
                    page = pageControl.getLastPage();
                    startIndex = (startIndex <= maxPages ? startIndex : maxPages);
                    if (page.getPage() < startIndex) {
                        for (int i = page.getPage(); i < startIndex; i++) {
                            // called before search
                            page = pagination(base, filter, controls, getPageControls(size, page.getCookie()), i + 1, nonResultCollectionCallbackHandler);
                            pageControl.addPage(page);
                        }
                    }
                }

                // actual search; past the last page, whose empty cookie would start the search
                // again, there is nothing to read
                if (page.getCookie() != null && page.getCookie().length > 0) {
                    // The wanted page is mapped through the context mapper and recorded in the
                    // page control.
                    page = pagination(base, filter, controls, getPageControls(size, page.getCookie()), startIndex + 1, callbackHandler);
                    pageControl.addPage(page);
                }
            }

            if (logger.isDebugEnabled()) {
                logger.debug("AFTER SEARCH: page: [" + page + "] page control: [" + pageControl + "].");
            }

            List<T> list = callbackHandler.getList();
            return new PageResultImpl<T>(pageControl.getTotal(), list, pageControl);
        } catch (DataAccessException ex) {
            if (logger.isDebugEnabled()) {
                logger.debug("DataAccessException: [" + ex.getMessage() + "]", ex);
            }
            // Rewrapped like the other walks, keeping the inner DataAccessException as cause.
            throw new DataAccessException("DataAccessException, message: [" + ex.getMessage() + "]", ex);
        }

    }

    @Override
    public <T, V extends DirContextOperations> PageResult<T> pagination(@Nonnull Name base, @Nonnull String filter, @Nonnull String objDn,
                                                                        int scope, @Nullable String token,
                                                                        int offset, int size, @Nonnull ContextMapper<T, V> mapper) throws DataAccessException {
        Assert.isNotNull(base, "The LDAP base must be not null.");
        Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
        Assert.hasLength(objDn, "The LDAP distinguished name must be not null or empty.");
        Assert.isNotNull(mapper, "The context mapper must be not null.");

        return pagination(base, filter, objDn, getDefaultSearchControls(scope, RETURN_OBJ_FLAG), token, offset, size, mapper);
    }

    @Override
    public <T, V extends DirContextOperations> PageResult<T> pagination(@Nonnull String base, @Nonnull String filter, @Nonnull String objDn,
                                                                        @Nonnull SearchControls controls, @Nullable String token,
                                                                        int offset, int size, @Nonnull ContextMapper<T, V> mapper) throws DataAccessException {
        Assert.hasLength(base, "The LDAP base must be not null or empty.");
        Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
        Assert.hasLength(objDn, "The LDAP distinguished name must be not null or empty.");
        Assert.isNotNull(controls, "The LDAP search controls must be not null.");
        Assert.isNotNull(mapper, "The context mapper must be not null.");

        try {
            // Sets the object flag on the caller's controls before counting, though the count
            // itself builds separate controls from scope and objDn.
            assureReturnObjFlagSet(controls);
            int totalCount = 0;
            PageControl pageControl = null;
            if (!StringService.hasLength(token)) {
                // Counts with the String base and the scope taken from controls, then builds a new
                // page control on that total.
                totalCount = count(base, filter, controls.getSearchScope(), objDn);
                pageControl = new PageControlImpl(totalCount);
            } else {
                pageControl = PageControlImpl.from(token);
                totalCount = pageControl.getTotal();
            }

            int startIndex = offset / size;
            int maxPages = (totalCount / size) + (totalCount % size == 0 ? 0 : 1);

            if (logger.isDebugEnabled()) {
                logger.debug("BEFORE SEARCH page: [" + startIndex + "] max pages: [" + maxPages + "] page control: [" + pageControl + "]");
            }

            // search
            Page page = null;
            // Context-mapping collector for the wanted page, paired with a handler that keeps
            // stepped-over entries out of the list.
            CollectingSearchResultCallbackHandler callbackHandler = new ContextMapperCallbackHandler<T, V>(mapper);
            NonSearchResultCallbackHandler nonResultCollectionCallbackHandler = new NonSearchResultCallbackHandler<T>();

            // reset page control
            if (pageControl.size() > startIndex) {
                pageControl.reset();
            }

            page = pageControl.getLastPage();
            if (startIndex == 0 || page == null) {
                // Page 1 either answers the request for startIndex 0 or supplies the first cookie
                // for stepping forward.
                page = pagination(base, filter, controls, getPageControls(size, Page.EMPTY_COOKIE), 1,
                        startIndex == 0 ? callbackHandler : nonResultCollectionCallbackHandler);
                pageControl.addPage(page);
            }

            // more than first page
            if (startIndex > 0) {
                page = pageControl.getPage(startIndex);
                if (page == null) {
                    page = pageControl.getLastPage();
                    // Clamps the target page index to the counted maxPages before stepping.
                    startIndex = (startIndex <= maxPages ? startIndex : maxPages);
                    if (page.getPage() < startIndex) {
                        for (int i = page.getPage(); i < startIndex; i++) {
                            // called before search
                            page = pagination(base, filter, controls, getPageControls(size, page.getCookie()), i + 1, nonResultCollectionCallbackHandler);
                            pageControl.addPage(page);
                        }
                    }
                }

                // actual search; past the last page, whose empty cookie would start the search
                // again, there is nothing to read
                if (page.getCookie() != null && page.getCookie().length > 0) {
                    // Collects page startIndex + 1 when the previous page still holds a server
                    // cookie.
                    page = pagination(base, filter, controls, getPageControls(size, page.getCookie()), startIndex + 1, callbackHandler);
                    pageControl.addPage(page);
                }
            }

            if (logger.isDebugEnabled()) {
                logger.debug("AFTER SEARCH: page: [" + page + "] page control: [" + pageControl + "].");
            }

            List<T> list = callbackHandler.getList();
            return new PageResultImpl<T>(pageControl.getTotal(), list, pageControl);
        } catch (DataAccessException ex) {
            if (logger.isDebugEnabled()) {
                logger.debug("DataAccessException: [" + ex.getMessage() + "]", ex);
            }
            // Callers see one DataAccessException layer per walk, with the original message inside
            // the brackets.
            throw new DataAccessException("DataAccessException, message: [" + ex.getMessage() + "]", ex);
        }
    }

    @Override
    public <T, V extends DirContextOperations> PageResult<T> pagination(@Nonnull String base, @Nonnull String filter, @Nonnull String objDn,
                                                                        int scope, @Nullable String token,
                                                                        int offset, int size, @Nonnull ContextMapper<T, V> mapper) throws DataAccessException {
        Assert.hasLength(base, "The LDAP base must be not null or empty.");
        Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
        Assert.hasLength(objDn, "The LDAP distinguished name must be not null or empty.");
        Assert.isNotNull(mapper, "The context mapper must be not null.");

        return pagination(base, filter, objDn, getDefaultSearchControls(scope, RETURN_OBJ_FLAG), token, offset, size, mapper);
    }

    @Override
    public <T> PageResult<T> pagination(@Nonnull Name base, @Nonnull String filter, @Nonnull String objDn, @Nullable String token,
                                        int offset, int size, @Nonnull AttributesMapper<T> mapper) throws DataAccessException {
        Assert.isNotNull(base, "The LDAP search base name must be not null.");
        Assert.hasLength(filter, "The LDAP search filter must be not null or empty.");
        Assert.hasLength(objDn, "The object distinguished name must be not null or empty.");
        Assert.isNotNull(mapper, "The attribute mapper must be not null.");

        // Without a scope argument the search covers the whole subtree below base, with the object
        // flag on.
        return pagination(base, filter, objDn, getDefaultSearchControls(SearchControls.SUBTREE_SCOPE, RETURN_OBJ_FLAG), token, offset, size, mapper);
    }

    @Override
    public <T, V extends DirContextOperations> PageResult<T> pagination(@Nonnull Name base, @Nonnull String filter, @Nonnull String objDn, @Nullable String token,
                                                                        int offset, int size, @Nonnull ContextMapper<T, V> mapper) throws DataAccessException {
        Assert.isNotNull(base, "The LDAP search base name must be not null.");
        Assert.hasLength(filter, "The LDAP search filter must be not null or empty.");
        Assert.hasLength(objDn, "The LDAP object distinguished name must be not null or empty.");
        Assert.isNotNull(mapper, "The context mapper must be not null.");

        return pagination(base, filter, objDn, getDefaultSearchControls(SearchControls.SUBTREE_SCOPE, RETURN_OBJ_FLAG), token, offset, size, mapper);
    }

    @Override
    public <T> PageResult<T> pagination(@Nonnull String base, @Nonnull String filter, @Nonnull String objDn, @Nullable String token,
                                        int offset, int size, @Nonnull AttributesMapper<T> mapper) throws DataAccessException {
        Assert.hasLength(base, "The LDAP search base name must be not null or empty.");
        Assert.hasLength(filter, "The LDAP search filter must be not null or empty.");
        Assert.hasLength(objDn, "The object distinguished name must be not null or empty.");
        Assert.isNotNull(mapper, "The attribute mapper must not be null.");

        return pagination(base, filter, objDn, getDefaultSearchControls(SearchControls.SUBTREE_SCOPE, RETURN_OBJ_FLAG), token, offset, size, mapper);
    }

    @Override
    public <T, V extends DirContextOperations> PageResult<T> pagination(@Nonnull String base, @Nonnull String filter, @Nonnull String objDn, @Nullable String token,
                                                                        int offset, int size, @Nonnull ContextMapper<T, V> mapper) throws DataAccessException {
        Assert.hasLength(base, "The LDAP search base name must be not null or empty.");
        Assert.hasLength(filter, "The LDAP search filter must be not null or empty.");
        Assert.hasLength(objDn, "The object distinguished name must be not null or empty.");
        Assert.isNotNull(mapper, "The context mapper must not be null.");

        return pagination(base, filter, objDn, getDefaultSearchControls(SearchControls.SUBTREE_SCOPE, RETURN_OBJ_FLAG), token, offset, size, mapper);
    }

    /** ********************** protected pagination methods ******************************** */
    protected <T> PageResult<T> paginationWithoutContext(@Nonnull Name base, @Nonnull Class<T> objectClass,
                                                         @Nonnull SearchControls controls, @Nullable String token,
                                                         int offset, int size) throws DataAccessException {
        // Prepares a class-driven walk: filter, counting attribute and returned fields all come
        // from the class mapping before the generic walk runs.
        Assert.isNotNull(base, "The LDAP base name must be not null.");
        Assert.isNotNull(objectClass, "The object class must be not null.");
        Assert.isNotNull(controls, "The LDAP search controls mut be not null.");
        if (logger.isDebugEnabled()) {
            logger.debug("search and pagination the name: [" + base + "] token: [" + token + "]");
        }

        // The object-class filter and the counting attribute objDn both come from the class
        // mapping, so the count and the page searches select the same entries.
        Filter objectClassFilter = MapperService.buildObjectClass(objectClass);
        String objDn = MapperService.getObjectDn(objectClass);
        controls.setReturningAttributes(MapperService.getFields(objectClass));
        // The filter is encoded once and passed as a string, which selects the String-filter
        // pagination overload with an AttributesMapper.
        return pagination(base, objectClassFilter.encode(), objDn, controls, token, offset, size, MapperService.attributesMapper(objectClass));
    }

    protected <T> PageResult<T> paginationWithinContext(@Nonnull Name base, @Nonnull Class<T> objectClass,
                                                        @Nonnull SearchControls controls, @Nullable String token,
                                                        int offset, int size) throws DataAccessException {
        Assert.isNotNull(base, "The LDAP base name must be not null.");
        Assert.isNotNull(objectClass, "The object class must be not null.");
        Assert.isNotNull(controls, "The LDAP search controls mut be not null.");
        if (logger.isDebugEnabled()) {
            logger.debug("search and pagination the name: [" + base + "] token: [" + token + "]");
        }

        Filter objectClassFilter = MapperService.buildObjectClass(objectClass);
        String objDn = MapperService.getObjectDn(objectClass);
        controls.setReturningAttributes(MapperService.getFields(objectClass));
        // Same preparation, but results are mapped through a context mapper, and that walk
        // switches the object flag on in controls.
        return pagination(base, objectClassFilter.encode(), objDn, controls, token, offset, size, MapperService.contextMapper(objectClass));
    }

    /** ********************** pagination methods with {@link AttributesMapper} ******************************** */
    @Override
    public <T> PageResult<T> pagination(@Nonnull Class<T> objectClass, @Nonnull SearchControls controls, @Nullable String token,
                                        int offset, int size) throws DataAccessException {
        Assert.isNotNull(objectClass, "The object class must be not null.");
        Assert.isNotNull(controls, "The LDAP search control must be not null.");

        // Base derived from the class mapping alone.
        return paginationWithoutContext(MapperService.getBaseName(objectClass), objectClass, controls, token, offset, size);
    }

    @Override
    public <T> PageResult<T> pagination(@Nonnull Class<T> objectClass, int scope, @Nullable String token,
                                        int offset, int size) throws DataAccessException {
        Assert.isNotNull(objectClass, "The object class must be not null.");

        return pagination(objectClass, getDefaultSearchControls(scope, RETURN_OBJ_FLAG), token, offset, size);
    }

    @Override
    public <T> PageResult<T> pagination(@Nonnull Class<T> objectClass, @Nullable String token,
                                        int offset, int size) throws DataAccessException {
        Assert.isNotNull(objectClass, "The object class must be not null.");

        return pagination(objectClass, getDefaultSearchControls(SearchControls.SUBTREE_SCOPE, RETURN_OBJ_FLAG), token, offset, size);
    }

    @Override
    public <T> PageResult<T> pagination(@Nullable Name base, @Nonnull Class<T> objectClass, @Nonnull SearchControls controls,
                                        String token, int offset, int size) throws DataAccessException {
        Assert.isNotNull(objectClass, "The object class must not be null.");
        Assert.isNotNull(controls, "The LDAP search control must not be null.");

        // base is marked @Nullable and handed with the class to MapperService.getBaseName, which
        // picks the actual search base.
        return paginationWithoutContext(MapperService.getBaseName(base, objectClass), objectClass, controls, token, offset, size);
    }

    @Override
    public <T> PageResult<T> pagination(@Nullable Name base, @Nonnull Class<T> objectClass, int scope, String token,
                                        int offset, int size) throws DataAccessException {
        Assert.isNotNull(objectClass, "The object class must be not null.");

        return pagination(base, objectClass, getDefaultSearchControls(scope, RETURN_OBJ_FLAG), token, offset, size);
    }

    @Override
    public <T> PageResult<T> pagination(@Nullable Name base, @Nonnull Class<T> objectClass, String token,
                                        int offset, int size) throws DataAccessException {
        Assert.isNotNull(objectClass, "The object class must be not null.");

        return pagination(base, objectClass, getDefaultSearchControls(SearchControls.SUBTREE_SCOPE, RETURN_OBJ_FLAG), token, offset, size);
    }

    @Override
    public <T> PageResult<T> pagination(@Nullable String base, @Nonnull Class<T> objectClass, @Nonnull SearchControls controls,
                                        String token, int offset, int size) throws DataAccessException {
        Assert.isNotNull(objectClass, "The object class must be not null.");
        Assert.isNotNull(controls, "The LDAP search control must be not null.");

        return paginationWithoutContext(MapperService.getBaseName(base, objectClass), objectClass, controls, token, offset, size);
    }

    @Override
    public <T> PageResult<T> pagination(@Nullable String base, @Nonnull Class<T> objectClass, int scope,
                                        String token, int offset, int size) throws DataAccessException {
        Assert.isNotNull(objectClass, "The object class must not be null.");

        return pagination(base, objectClass, getDefaultSearchControls(scope, RETURN_OBJ_FLAG), token, offset, size);
    }

    @Override
    public <T> PageResult<T> pagination(@Nullable String base, @Nonnull Class<T> objectClass, String token,
                                        int offset, int size) throws DataAccessException {
        Assert.isNotNull(objectClass, "The object class must be not null.");

        return pagination(base, objectClass, getDefaultSearchControls(SearchControls.SUBTREE_SCOPE, RETURN_OBJ_FLAG), token, offset, size);
    }

    /** ********************** pagination methods with ContextMapper ******************************** */
    @Override
    public <T> PageResult<T> paginationWithContext(@Nonnull Class<T> objectClass, @Nonnull SearchControls controls, @Nullable String token,
                                                   int offset, int size) throws DataAccessException {
        Assert.isNotNull(objectClass, "The object class must be not null.");
        Assert.isNotNull(controls, "The LDAP search control must be not null.");

        return paginationWithinContext(MapperService.getBaseName(objectClass), objectClass, controls, token, offset, size);
    }

    @Override
    public <T> PageResult<T> paginationWithContext(@Nonnull Class<T> objectClass, int scope, @Nullable String token,
                                                   int offset, int size) throws DataAccessException {
        Assert.isNotNull(objectClass, "The object class must be not null.");

        return paginationWithContext(objectClass, getDefaultSearchControls(scope, RETURN_OBJ_FLAG), token, offset, size);
    }

    @Override
    public <T> PageResult<T> paginationWithContext(@Nonnull Class<T> objectClass, @Nullable String token,
                                                   int offset, int size) throws DataAccessException {
        Assert.isNotNull(objectClass, "The object class must be not null.");

        return paginationWithContext(objectClass, getDefaultSearchControls(SearchControls.SUBTREE_SCOPE, RETURN_OBJ_FLAG), token, offset, size);
    }

    @Override
    public <T> PageResult<T> paginationWithContext(@Nullable Name base, @Nonnull Class<T> objectClass, @Nonnull SearchControls controls,
                                                   String token, int offset, int size) throws DataAccessException {
        Assert.isNotNull(objectClass, "The object class must not be null.");
        Assert.isNotNull(controls, "The LDAP search control must not be null.");

        return paginationWithinContext(MapperService.getBaseName(base, objectClass), objectClass, controls, token, offset, size);
    }

    @Override
    public <T> PageResult<T> paginationWithContext(@Nullable Name base, @Nonnull Class<T> objectClass,
                                                   int scope, String token, int offset, int size) throws DataAccessException {
        Assert.isNotNull(objectClass, "The object class must be not null.");

        return paginationWithContext(base, objectClass, getDefaultSearchControls(scope, RETURN_OBJ_FLAG), token, offset, size);
    }

    @Override
    public <T> PageResult<T> paginationWithContext(@Nullable Name base, @Nonnull Class<T> objectClass, String token,
                                                   int offset, int size) throws DataAccessException {
        Assert.isNotNull(objectClass, "The object class must be not null.");

        return paginationWithContext(base, objectClass, getDefaultSearchControls(SearchControls.SUBTREE_SCOPE, RETURN_OBJ_FLAG), token, offset, size);
    }

    @Override
    public <T> PageResult<T> paginationWithContext(@Nullable String base, @Nonnull Class<T> objectClass, @Nonnull SearchControls controls,
                                                   String token, int offset, int size) throws DataAccessException {
        Assert.isNotNull(objectClass, "The object class must be not null.");
        Assert.isNotNull(controls, "The LDAP search control must be not null.");

        // Resolves the base to a Name, then continues in the Name overload, which passes it
        // through getBaseName again.
        return paginationWithContext(MapperService.getBaseName(base, objectClass), objectClass, controls, token, offset, size);
    }

    @Override
    public <T> PageResult<T> paginationWithContext(@Nullable String base, @Nonnull Class<T> objectClass,
                                                   int scope, String token, int offset, int size) throws DataAccessException {
        Assert.isNotNull(objectClass, "The object class must not be null.");

        return paginationWithContext(base, objectClass, getDefaultSearchControls(scope, RETURN_OBJ_FLAG), token, offset, size);
    }

    @Override
    public <T> PageResult<T> paginationWithContext(@Nullable String base, @Nonnull Class<T> objectClass,
                                                   String token, int offset, int size) throws DataAccessException {
        Assert.isNotNull(objectClass, "The object class must be not null.");

        return paginationWithContext(base, objectClass, getDefaultSearchControls(SearchControls.SUBTREE_SCOPE, RETURN_OBJ_FLAG), token, offset, size);
    }

    @Override
    public <T> List<T> search(Name base, String filter, int searchScope, AttributesMapper<T> mapper) throws DataAccessException {
        // Attribute mapping needs no bound objects, so the flag stays off.
        return search(base, filter, getDefaultSearchControls(searchScope, DONT_RETURN_OBJ_FLAG), mapper);
    }

    @Override
    public <T> List<T> search(Name base, Filter filter, int searchScope, AttributesMapper<T> mapper) throws DataAccessException {
        return search(base, filter.encode(), getDefaultSearchControls(searchScope, DONT_RETURN_OBJ_FLAG), mapper);
    }

    @Override
    public <T> List<T> search(String base, String filter, int searchScope, AttributesMapper<T> mapper) throws DataAccessException {
        return search(base, filter, getDefaultSearchControls(searchScope, DONT_RETURN_OBJ_FLAG), mapper);
    }

    @Override
    public <T> List<T> search(String base, Filter filter, int searchScope, AttributesMapper<T> mapper) throws DataAccessException {
        return search(base, filter.encode(), getDefaultSearchControls(searchScope, DONT_RETURN_OBJ_FLAG), mapper);
    }

    @Override
    public <T> List<T> search(Name base, String filter, AttributesMapper<T> mapper) throws DataAccessException {
        return search(base, filter, SearchControls.SUBTREE_SCOPE, mapper);
    }

    @Override
    public <T> List<T> search(Name base, Filter filter, AttributesMapper<T> mapper) throws DataAccessException {
        return search(base, filter.encode(), SearchControls.SUBTREE_SCOPE, mapper);
    }

    @Override
    public <T> List<T> search(String base, String filter, AttributesMapper<T> mapper) throws DataAccessException {
        return search(base, filter, SearchControls.SUBTREE_SCOPE, mapper);
    }

    @Override
    public <T> List<T> search(String base, Filter filter, AttributesMapper<T> mapper) throws DataAccessException {
        return search(base, filter.encode(), SearchControls.SUBTREE_SCOPE, mapper);
    }

    @Override
    public <T> List<T> search(Name base, String filter, SearchControls controls, AttributesMapper<T> mapper) throws DataAccessException {
        // Collects mapped results in the handler while search manages context and enumeration,
        // then returns the handler's list; with a missing base the list is empty because search
        // swallows NameNotFoundException.
        CollectingSearchResultCallbackHandler callbackHandler = new AttributesMapperCallbackHandler<T>(mapper);
        search(base, filter, controls, callbackHandler);
        return callbackHandler.getList();
    }

    @Override
    public <T> List<T> search(Name base, Filter filter, SearchControls controls, AttributesMapper<T> mapper) throws DataAccessException {
        return search(base, filter.encode(), controls, mapper);
    }

    @Override
    public <T> List<T> search(String base, String filter, SearchControls controls, AttributesMapper<T> mapper) throws DataAccessException {
        CollectingSearchResultCallbackHandler callbackHandler = new AttributesMapperCallbackHandler<T>(mapper);
        search(base, filter, controls, callbackHandler);
        return callbackHandler.getList();
    }

    @Override
    public <T> List<T> search(String base, Filter filter, SearchControls controls, AttributesMapper<T> mapper) throws DataAccessException {
        return search(base, filter.encode(), controls, mapper);
    }

    @Override
    public <T, V extends DirContextOperations> List<T> search(Name base, String filter, int searchScope, ContextMapper<T, V> mapper) throws DataAccessException {
        return search(base, filter, getDefaultSearchControls(searchScope, RETURN_OBJ_FLAG), mapper);
    }

    @Override
    public <T, V extends DirContextOperations> List<T> search(Name base, Filter filter, int searchScope, ContextMapper<T, V> mapper) throws DataAccessException {
        return search(base, filter.encode(), getDefaultSearchControls(searchScope, RETURN_OBJ_FLAG), mapper);
    }

    @Override
    public <T, V extends DirContextOperations> List<T> search(String base, String filter, int searchScope, ContextMapper<T, V> mapper) throws DataAccessException {
        return search(base, filter, getDefaultSearchControls(searchScope, RETURN_OBJ_FLAG), mapper);
    }

    @Override
    public <T, V extends DirContextOperations> List<T> search(String base, Filter filter, int searchScope, ContextMapper<T, V> mapper) throws DataAccessException {
        return search(base, filter.encode(), getDefaultSearchControls(searchScope, RETURN_OBJ_FLAG), mapper);
    }

    @Override
    public <T, V extends DirContextOperations> List<T> search(Name base, String filter, ContextMapper<T, V> mapper) throws DataAccessException {
        return search(base, filter, SearchControls.SUBTREE_SCOPE, mapper);
    }

    @Override
    public <T, V extends DirContextOperations> List<T> search(Name base, Filter filter, ContextMapper<T, V> mapper) throws DataAccessException {
        return search(base, filter.encode(), SearchControls.SUBTREE_SCOPE, mapper);
    }

    @Override
    public <T, V extends DirContextOperations> List<T> search(String base, String filter, ContextMapper<T, V> mapper) throws DataAccessException {
        return search(base, filter, SearchControls.SUBTREE_SCOPE, mapper);
    }

    @Override
    public <T, V extends DirContextOperations> List<T> search(String base, Filter filter, ContextMapper<T, V> mapper) throws DataAccessException {
        return search(base, filter.encode(), SearchControls.SUBTREE_SCOPE, mapper);
    }

    @Override
    public <T, V extends DirContextOperations> List<T> search(Name base, String filter, SearchControls controls,
                                                             ContextMapper<T, V> mapper) throws DataAccessException {
        // Changes the caller's controls so that results carry their bound objects; without it
        // ContextMapperCallbackHandler would throw EntryNotFoundException on the first result.
        assureReturnObjFlagSet(controls);

        CollectingSearchResultCallbackHandler callbackHandler = new ContextMapperCallbackHandler<T, V>(mapper);
        search(base, filter, controls, callbackHandler);
        return callbackHandler.getList();
    }

    @Override
    public <T, V extends DirContextOperations> List<T> search(Name base, Filter filter, SearchControls controls,
                                                             ContextMapper<T, V> mapper) throws DataAccessException {
        return search(base, filter.encode(), controls, mapper);
    }

    @Override
    public <T, V extends DirContextOperations> List<T> search(String base, String filter, SearchControls controls,
                                                             ContextMapper<T, V> mapper) throws DataAccessException {
        assureReturnObjFlagSet(controls);

        CollectingSearchResultCallbackHandler callbackHandler = new ContextMapperCallbackHandler<T, V>(mapper);
        search(base, filter, controls, callbackHandler);
        return callbackHandler.getList();
    }

    @Override
    public <T, V extends DirContextOperations> List<T> search(String base, Filter filter, SearchControls controls,
                                                             ContextMapper<T, V> mapper) throws DataAccessException {
        return search(base, filter.encode(), controls, mapper);
    }

    @Override
    public <T extends ILdapType> boolean login(T t, String password) throws DataAccessException {
        // Login opens a context through
        // AbstractContextSource.getReadWriteContext(AuthenticationSource), so a missing or
        // different kind of source fails with DataAccessException before anything else.
        validateContextSource(contextSource);
        // A null or empty password returns false without contacting the server; an LDAP simple
        // bind with a name and an empty password is an unauthenticated bind that servers may
        // accept, so it must not count as a successful login.
        if (!StringService.hasLength(password)) {
            return false;
        }
        // The principal is built from the object's DN; when it does not already end with the base
        // DN, the base DN is prepended so the server receives the full name. The cast assumes
        // getBaseDN() returns a DistinguishedName.
        final Name dn = MapperService.buildDistinguished(t);
        final DistinguishedName fullDn = new DistinguishedName(dn);
        if (!fullDn.endsWith(this.contextSource.getBaseDN())) {
            fullDn.prepend((DistinguishedName) this.contextSource.getBaseDN());
        }
        // Credentials supplier for this one login; the principal string is encoded from fullDn
        // each time it is requested.
        AuthenticationSource user = new AuthenticationSource() {

            @Override
            public String getCredentials() {
                return password;
            }

            @Override
            public String getPrincipal() {
                return fullDn.encode();
            }
        };

        // getReadWriteContext(user) is evaluated as an argument inside the try, so a refused bind
        // surfaces from it before the executor runs and is handled by the catch below.
        try {
            // an empty modification verifies that the credentials can bind
            executeWithContext(new ContextExecutor<T>() {

                @Override
                public T executeWithContext(DirContext ctx) throws NamingException {
                    // Targets the relative dn rather than fullDn; the call makes one round trip on
                    // the new context, which executeWithContext then closes.
                    ctx.modifyAttributes(dn, new ModificationItem[0]);
                    return null;
                }

            }, ((AbstractContextSource) contextSource).getReadWriteContext(user));

            // Reaching this line means the context was opened with the user's credentials and the
            // modification call returned.
            return true;
        } catch (DataAccessException ex) {
            // only a refused bind is a failed login; any other error reaches the caller
            if (ex.getCause() instanceof AuthenticationException) {
                // Relies on the thrown exception carrying the AuthenticationException as its
                // direct cause; a deeper or differently wrapped cause leads to the rethrow
                // instead.
                return false;
            }
            throw ex;
        }
    }

    @Override
    public <T extends ILdapType> boolean login(T t, final byte[] password) throws DataAccessException {
        validateContextSource(contextSource);
        // Byte passwords are checked for null and zero length before any decoding.
        if (password == null || password.length == 0) {
            return false;
        }

        final Name dn = MapperService.buildDistinguished(t);
        final DistinguishedName fullDn = new DistinguishedName(dn);
        if (!fullDn.endsWith(this.contextSource.getBaseDN())) {
            fullDn.prepend((DistinguishedName) this.contextSource.getBaseDN());
        }
        AuthenticationSource user = new AuthenticationSource() {

            @Override
            public String getCredentials() {
                // Decoded with DigestService.utf8decode each time the credentials are read; the
                // array itself is captured by reference, not copied.
                return DigestService.utf8decode(password);
            }

            @Override
            public String getPrincipal() {
                return fullDn.encode();
            }
        };

        try {
            executeWithContext(new ContextExecutor<T>() {

                @Override
                public T executeWithContext(DirContext ctx) throws NamingException {
                    ctx.modifyAttributes(dn, new ModificationItem[0]);
                    return null;
                }

            }, ((AbstractContextSource) contextSource).getReadWriteContext(user));

            return true;
        } catch (DataAccessException ex) {
            // only a refused bind is a failed login; any other error reaches the caller
            if (ex.getCause() instanceof AuthenticationException) {
                return false;
            }
            throw ex;
        }
    }

    @Override
    public boolean login(final String name, final String password) throws DataAccessException {
        validateContextSource(contextSource);
        if (!StringService.hasLength(password)) {
            return false;
        }

        // The string name is parsed into a DistinguishedName for the principal, while the empty
        // modification below targets name as given.
        final DistinguishedName fullDn = new DistinguishedName(name);
        if (!fullDn.endsWith(this.contextSource.getBaseDN())) {
            fullDn.prepend((DistinguishedName) this.contextSource.getBaseDN());
        }
        AuthenticationSource user = new AuthenticationSource() {

            @Override
            public String getCredentials() {
                return password;
            }

            @Override
            public String getPrincipal() {
                return fullDn.encode();
            }
        };

        try {
            executeWithContext(new ContextExecutor<Object>() {

                @Override
                public Object executeWithContext(DirContext ctx) throws NamingException {
                    // Uses name as passed in, so it resolves relative to the context opened with
                    // the user's credentials.
                    ctx.modifyAttributes(name, new ModificationItem[0]);
                    return null;
                }

            }, ((AbstractContextSource) contextSource).getReadWriteContext(user));

            return true;
        } catch (DataAccessException ex) {
            // only a refused bind is a failed login; any other error reaches the caller
            if (ex.getCause() instanceof AuthenticationException) {
                return false;
            }
            throw ex;
        }
    }

    @Override
    public boolean login(final String name, final byte[] password) throws DataAccessException {
        validateContextSource(contextSource);
        if (password == null || password.length == 0) {
            return false;
        }

        // Same flow as the String-password form, with the bytes decoded when the credentials are
        // requested.
        final DistinguishedName fullDn = new DistinguishedName(name);
        if (!fullDn.endsWith(this.contextSource.getBaseDN())) {
            fullDn.prepend((DistinguishedName) this.contextSource.getBaseDN());
        }
        AuthenticationSource user = new AuthenticationSource() {

            @Override
            public String getCredentials() {
                return DigestService.utf8decode(password);
            }

            @Override
            public String getPrincipal() {
                return fullDn.encode();
            }
        };

        try {
            executeWithContext(new ContextExecutor<Object>() {

                @Override
                public Object executeWithContext(DirContext ctx) throws NamingException {
                    ctx.modifyAttributes(name, new ModificationItem[0]);
                    return null;
                }

            }, ((AbstractContextSource) contextSource).getReadWriteContext(user));

            return true;
        } catch (DataAccessException ex) {
            // only a refused bind is a failed login; any other error reaches the caller
            if (ex.getCause() instanceof AuthenticationException) {
                return false;
            }
            throw ex;
        }
    }

    /** *********************************** ugly db operations ******************************** */
    /**
     * Only delete the given object from LDAP directory.
     */
    protected void deleteObject(final Name name, final boolean recursive) throws DataAccessException {
        // The public delete overloads check only the object, so the name MapperService derives is
        // checked here.
        Assert.isNotNull(name, "The object distinguished name must not be null.");

        if (logger.isDebugEnabled()) {
            logger.debug("Delete the object bind to distinguished name: [" + name + "]");
        }

        // Runs in one read-write context, so a recursive delete issues all its list and unbind
        // calls over that single context.
        executeReadWrite(new ContextExecutor<Object>() {

            @Override
            public Object executeWithContext(DirContext ctx) throws NamingException {
                if (recursive) {
                    deleteRecursively(ctx, new DistinguishedName(name));
                } else {
                    ctx.unbind(name);
                }
                return null;
            }

        });
    }

    /**
     * Only delete the given object from LDAP directory.
     */
    protected void deleteObject(final String name, final boolean recursive) throws DataAccessException {
        Assert.isNotNull(name, "The object distinguished name must not be null.");

        if (logger.isDebugEnabled()) {
            logger.debug("Delete the object bind to distinguished name: [" + name + "]");
        }

        executeReadWrite(new ContextExecutor<Object>() {

            @Override
            public Object executeWithContext(DirContext ctx) throws NamingException {
                if (recursive) {
                    deleteRecursively(ctx, new DistinguishedName(name));
                } else {
                    ctx.unbind(name);
                }
                return null;
            }

        });
    }

    /* ************************ common private methods ******************************** */
    /**
     * Get page controls with page size and cookie, which for pagination search in LDAP.
     *
     * @param size   The page size, must not be negative.
     * @param cookie Used for pagination, must be not null, when search not for first time.
     * @return Control[]
     */
    private Control[] getPageControls(@Nonnegative final int size, byte[] cookie) throws DataAccessException {
        // Accepts zero and rejects negative sizes; the page walks divide offset by size before
        // calling here, so a zero size from them fails earlier with ArithmeticException.
        Assert.isTrue(size >= 0, "The page size must be greate than zero.");

        try {
            // Each call returns a new one-element array with a critical control; a null cookie
            // starts a new result set and a server cookie continues after the page it was returned
            // with.
            return new Control[]{
                    new PagedResultsControl(size, cookie, Control.CRITICAL),
            };
        } catch (IOException ex) {
            if (logger.isDebugEnabled()) {
                logger.debug("IOException: [" + ex.getMessage() + "]", ex);
            }

            throw new DataAccessException("IOException, message: [" + ex.getMessage() + "]", ex);
        }
    }

    /**
     * returning default search controls with given parameters.
     *
     * @param searchScope  The search scope.
     * @param returnObjFlg The returning object flag.
     * @return SearchControls
     */
    private SearchControls getDefaultSearchControls(int searchScope, boolean returnObjFlg) {
        // A new instance per call, so later in-place changes such as setReturningAttributes or
        // assureReturnObjFlagSet do not leak between operations; count and time limits keep the
        // SearchControls defaults.
        SearchControls controls = new SearchControls();
        controls.setSearchScope(searchScope);
        controls.setReturningObjFlag(returnObjFlg);
        return controls;
    }

    /**
     * Return the simple search controls for count search.
     *
     * @param searchScope The search scope, such as: {@link SearchControls#SUBTREE_SCOPE}
     * @param rootAttr    The arguments.
     * @return SearchControls
     */
    private SearchControls createCountSearchControls(int searchScope, String rootAttr) {
        // Requests just rootAttr and no bound objects, keeping each result as small as possible
        // while count only needs to see it.
        SearchControls controls = new SearchControls();
        controls.setSearchScope(searchScope);
        controls.setReturningAttributes(new String[]{rootAttr});
        controls.setReturningObjFlag(false);
        return controls;
    }

    /**
     * Get cookie from for next search from controls, which after first search for pagination search.
     *
     * @param controls The controls, which get from {@link LdapContext#getResponseControls()}.
     * @return byte[]
     */
    private byte[] getCookie(final Control[] controls) throws DataAccessException {
        // No response controls, as with a non-LDAP context or a server that sent none, yields
        // Page.EMPTY_COOKIE.
        if (controls == null || controls.length == 0) {
            return Page.EMPTY_COOKIE;
        }

        for (int i = 0; i < controls.length; i++) {
            if (controls[i] instanceof PagedResultsResponseControl) {
                PagedResultsResponseControl pageControl = (PagedResultsResponseControl) controls[i];
                // The first paged-results response control wins; its cookie may be null when the
                // server has no more entries, which the page walks check before continuing.
                return pageControl.getCookie();
            }
        }

        return Page.EMPTY_COOKIE;
    }

    /**
     * close the given dir context, if context is already closed,
     * will do nothing.
     *
     * @param ctx The DirContext, must be not null, or will do nothing.
     */
    private void closeContext(DirContext ctx) {
        // Close failures are logged at debug level and swallowed so they cannot replace the result
        // or exception of the operation being finished.
        if (ctx != null) {
            try {
                ctx.close();
            } catch (Exception ex) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Exception message: " + ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Validate context source.
     *
     * @param contextSource The context source, must be not null. and must be instanced of {@link AbstractContextSource}
     * @throws DataAccessException
     */
    private void validateContextSource(ContextSource contextSource) throws DataAccessException {
        if (contextSource == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("the context source is null.");
            }
            throw new DataAccessException("The context source is null.");
        }

        // Checked because login casts the source to AbstractContextSource to open a context with
        // user credentials.
        if (!(contextSource instanceof AbstractContextSource)) {
            if (logger.isDebugEnabled()) {
                logger.debug("the given context source is not instance of AbstractContextSource: [" + contextSource.getClass().getName() + "]");
            }
            throw new DataAccessException("The context source must be instanced of AbstractContextSource.");
        }
    }

    /**
     * close the given naming enumeration, if enumero is already closed,
     * will do nothing.
     *
     * @param <T> The type
     * @param ne  The naming enumeration, must be not null or will do nothing.
     */
    private < T > void closeNamingEnumeration(NamingEnumeration< T > ne) {
        // Same policy as closeContext: a null enumeration is ignored and a close failure is
        // logged, not thrown.
        if (ne != null) {
            try {
                ne.close();
            } catch (Exception ex) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Exception message: " + ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * assuring returning object flag of search controls is set, sets it if not.
     *
     * @param controls The search controls, must be not null.
     */
    private void assureReturnObjFlagSet(SearchControls controls) {
        Assert.isNotNull(controls, "The search controls must not be empty !");
        // Changes the caller's object in place; once set, the flag stays on for any later reuse of
        // the same controls.
        if (!controls.getReturningObjFlag()) {
            controls.setReturningObjFlag(true);
        }
    }

    /**
     * Using back executor to execute context operation.
     *
     * @param executor The executor, which will provide operation of LDAP directory. must not be null.
     * @param ctx      The DirContext, must not be null.
     * @return Type of user operation.
     * @throws DataAccessException
     */
    private < T > T executeWithContext(ContextExecutor< T > executor, DirContext ctx) {
        // The context is closed in finally whether the executor succeeds or fails, so the executor
        // must not keep ctx; only NamingException is translated, runtime exceptions pass through
        // unchanged.
        try {
            return executor.executeWithContext(ctx);
        } catch (NamingException ex) {
            if (logger.isDebugEnabled()) {
                logger.debug("NamingException: " + ex.getMessage(), ex);
            }

            throw getExceptionTranslator().translator(ex);

        } finally {
            closeContext(ctx);
        }
    }

    /** *********************************** ugly db operations ******************************** */
    /**
     * Recursive delete the object. Use this method must be very careful.
     */
    @SuppressWarnings("unchecked")
    protected void deleteRecursively(DirContext ctx, DistinguishedName dn)
            throws DataAccessException {
        NamingEnumeration ne = null;
        try {
            // listBindings returns the direct children with names relative to dn; each child name
            // is combined with dn to form its full DN before recursing.
            ne = ctx.listBindings(dn);
            while (ne.hasMore()) {
                Object obj = ne.next();
                Binding bd = (Binding) obj;
                DistinguishedName newDN = new DistinguishedName(bd
                        .getName());
                newDN.prepend(dn);
                // Depth-first: a child's own subtree is removed before the next child is read, and
                // dn is unbound last, once it has no children, since LDAP refuses to delete an
                // entry that still has children.
                deleteRecursively(ctx, newDN);
            }
            ctx.unbind(dn);
        } catch (NamingException e) {
            if (logger.isDebugEnabled()) {
                logger.debug("NamingException: " + e.getMessage(), e);
            }
            // A failure part way leaves the entries already removed deleted; nothing is restored.
            throw getExceptionTranslator().translator(e);
        } finally {
            // Each recursion level keeps its own enumeration open until its entry is unbound, so
            // the tree depth equals the number of enumerations open at once.
            closeNamingEnumeration(ne);
        }
    }

    /**
     * Inner class for mapping {@link SearchResult} to attribute of LDAP directory using
     * implements of {@link AttributesMapper}.
     *
     * @param <T> Type of mapping object.
     */
    public class AttributesMapperCallbackHandler< T > extends CollectingSearchResultCallbackHandler< T > {

        /**
         * Mapper supplied by the caller and applied to the attributes of each search result.
         */
        private AttributesMapper< T > attributesMapper;

        /**
         * Creates the handler with the given mapper.
         *
         * @param mapper Attributes mapper, the user implemented.
         */
        public AttributesMapperCallbackHandler(AttributesMapper< T > mapper) {
            this.attributesMapper = mapper;
        }

        /**
         * Get back mapped object.
         *
         * @param result The search result, must be not null.
         * @return < T > Mapped object.
         */
        @Override
        protected T getObjectFromSearch(SearchResult result) {
            // getAttributes holds what the search controls asked for, so the mapper sees just the
            // returning attributes set on those controls.
            Assert.isNotNull(result, "The search result must not be null.");
            Attributes attrs = result.getAttributes();
            try {
                return attributesMapper.mapFromAttributes(attrs);
            } catch (NamingException ex) {
                if (logger.isDebugEnabled()) {
                    logger.debug("NamingException: " + ex.getMessage(), ex);
                }

                // This override declares no NamingException, so the mapper's exception is
                // translated here rather than by the search loop's catch clauses.
                throw getExceptionTranslator().translator(ex);
            }
        }

    }

    /**
     * Inner class use context mapper and return result.
     */
    public class ContextMapperCallbackHandler<T, V extends DirContextOperations> extends CollectingSearchResultCallbackHandler< T > {
        /**
         * Mapper supplied by the caller and applied to each result's bound DirContextOperations
         * object.
         */
        private ContextMapper< T, V > contextMapper;

        /**
         * Using {@link ContextMapper}
         * to push back result of massive search.
         *
         * @param mapper The implements of {@link ContextMapper}.
         */
        public ContextMapperCallbackHandler(ContextMapper< T, V > mapper) {
            this.contextMapper = mapper;
        }

        /**
         * Get the searching result from the object of the search result.
         *
         * @param result The search result.
         * @return T - mapped object
         * @throws EntryNotFoundException   when search result does not get any object.
         */
        @Override
        @SuppressWarnings("unchecked")
        protected T getObjectFromSearch(SearchResult result) {
            Assert.isNotNull(result, "The search result must be not null.");

            // SearchResult.getObject() is null unless the search ran with the returning-object
            // flag on; instanceof is false for null, so such a result ends in
            // EntryNotFoundException.
            if (!(result.getObject() instanceof DirContextOperations)) {
                throw new EntryNotFoundException("Search result could not contain any object.");
            }

            V obj = (V) ((DirContextOperations) result.getObject());
            if (obj == null) {
                throw new EntryNotFoundException("Search result could not contain any object.");
            } else {
                // The cast to V is erased, so a DirContextOperations of another concrete type
                // fails with ClassCastException when the mapper runs.
                return contextMapper.mapFromContext(obj);
            }
        }

    }

}
