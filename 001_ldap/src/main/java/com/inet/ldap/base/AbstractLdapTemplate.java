package com.inet.ldap.base;

import com.inet.base.exception.DataAccessException;
import com.inet.base.util.Assert;
import com.inet.base.util.DigestUtils;
import com.inet.base.util.StringUtils;
import com.inet.ldap.AttributesMapper;
import com.inet.ldap.AuthenticationSource;
import com.inet.ldap.CollectingSearchResultCallbackHandler;
import com.inet.ldap.ContextExecutor;
import com.inet.ldap.ContextMapper;
import com.inet.ldap.LdapObject;
import com.inet.ldap.LdapOperations;
import com.inet.ldap.NonSearchResultCallbackHandler;
import com.inet.ldap.OperatorContext;
import com.inet.ldap.Page;
import com.inet.ldap.PageControl;
import com.inet.ldap.PageResult;
import com.inet.ldap.SearchExecutor;
import com.inet.ldap.SearchResultCallbackHandler;
import com.inet.ldap.exception.EntryNotFoundException;
import com.inet.ldap.exception.NamingExceptionTranslator;
import com.inet.ldap.support.AbstractContextSource;
import com.inet.ldap.support.DirContextOperations;
import com.inet.ldap.support.DistinguishedName;
import com.inet.ldap.support.filter.Filter;
import com.inet.ldap.util.MapperUtils;

import java.io.IOException;
import java.util.List;

import javax.naming.AuthenticationException;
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

import org.apache.log4j.Logger;

/**
 * The implementation of the {@link LdapOperations} class to provide some useful
 * LDAP search methods and loading method of the object with the field
 * annotations. The implemented methods define following behaviour: <br/>
 * <ul>
 * <li>Search with {@link AttributesMapper} or
 * {@link ContextMapper} are always close the {@link javax.naming.directory.DirContext}.</li>
 * <li>Search with {@link SearchResultCallbackHandler} is the main search class,
 * it must not be passed null object, close the
 * {@link javax.naming.directory.DirContext} from the {@link LdapContext} class.</li>
 * <li>Search with page are the same as the search with
 * {@link SearchResultCallbackHandler} but have a pagination.</li>
 * </ul>
 *
 */
public abstract class AbstractLdapTemplate extends AbstractLdapCrudOperators implements LdapOperations {

	/**
	 * The LDAP logger, used to debug information.
	 */
	private final static Logger LOG = Logger.getLogger(AbstractLdapTemplate.class);

	/**
	 * The default search scope, {@link SearchControls#SUBTREE_SCOPE}.
	 */
	private static final int DEFAULT_SEARCH_SCOPE = SearchControls.SUBTREE_SCOPE;

	/**
	 * The default returning object flag, the LDAP template does not returning
	 * the object flag.
	 */
	private static final boolean DONT_RETURN_OBJ_FLAG = false;

	/**
	 * The returning object flag, the LDAP template returns the object.
	 */
	private static final boolean RETURN_OBJ_FLAG = true;

	/**
	 * Flag to specify if it should ignore when there is the
	 * {@link PartialResultException} during the search.
	 *
	 */
	private boolean ignorePartialResultException = false;

	/**
	 * Flag to specify if it should ignore when there is the
	 * {@link NameNotFoundException} during the search.
	 */
	private boolean ignoreNameNotFoundException = false;

	/**
	 * Full constructor from the parameters.
	 *
	 * @param operatorContext
	 *            the operator context which contain the source of
	 *            {@link DirContext}.
	 * @param exceptionTranslator
	 *            the exception translator class.
	 * @param ignorePartialResultException
	 *            the flag to indicate the template should ignore the
	 *            PartialResultException during search, if it true the template
	 *            will ignore when it catch the PartialResultException, but
	 *            remember it should be logging when it occur. False for throw
	 *            the caught exception.
	 * @param ignoreNameNotFoundException
	 *            The flag to indicate the template should ignore the
	 *            NameNotFoundException during search, if it true the template
	 *            will ignore when it catch the NameNotFoundException, but
	 *            remember it should be logging when it occur, false for throw
	 *            the caught exception.
	 */
	protected AbstractLdapTemplate(OperatorContext operatorContext, NamingExceptionTranslator exceptionTranslator,
            boolean ignorePartialResultException, boolean ignoreNameNotFoundException) {
		// Both flags can be changed later through the setters. Each search, count and pagination
		// reads them when it catches the matching exception.
		super(operatorContext, exceptionTranslator);
		this.ignorePartialResultException = ignorePartialResultException;
		this.ignoreNameNotFoundException = ignoreNameNotFoundException;
	}

	public boolean isIgnorePartialResultException() {
		return ignorePartialResultException;
	}

	/**
	 * When true, a PartialResultException no longer fails a search. The search returns what was
	 * read before, a count returns -1, and a page ends with an empty cookie.
	 */
	public void setIgnorePartialResultException(boolean ignorePartialResultException) {
		this.ignorePartialResultException = ignorePartialResultException;
	}

	public boolean isIgnoreNameNotFoundException() {
		return ignoreNameNotFoundException;
	}

	/**
	 * When true, the same rules apply to a NameNotFoundException, for example a base that does not
	 * exist.
	 */
	public void setIgnoreNameNotFoundException(boolean ignoreNameNotFoundException) {
		this.ignoreNameNotFoundException = ignoreNameNotFoundException;
	}

	@Override
	public <T> List<T> load(Class<T> objectClass, SearchControls searchControls) throws DataAccessException {
		return loadWithoutContext(MapperUtils.getBaseName(objectClass), objectClass, searchControls);
	}

	/**
	 * Load the object with the given search scope, without returning the
	 * object flag.
	 *
	 *
	 * @param <T>
	 *            the object tup is determinate from the parameter object.
	 * @param objectClass
	 *            the object from which can define the distinguished name and
	 *            base name of the root.
	 * @param scope
	 *            the scope of the searching.
	 * @return the list of the object searching.
	 * @throws DataAccessException
	 *             if there is any exception dispatch during the searching in
	 *             LDAP.
	 * @see #load(Class, SearchControls)
	 */
	@Override
	public <T> List<T> load(Class<T> objectClass, int scope) throws DataAccessException {
		return load(objectClass, getDefSearchControls(scope, DONT_RETURN_OBJ_FLAG));
	}

	@Override
	public <T> List<T> load(Class<T> objectClass) throws DataAccessException {
		return load(objectClass, getDefSearchControls(DEFAULT_SEARCH_SCOPE, DONT_RETURN_OBJ_FLAG));
	}

	@Override
	public <T> List<T> load(Name baseDn, Class<T> objectClass, SearchControls searchControls)
		throws DataAccessException {
		return loadWithoutContext(MapperUtils.getBaseName(baseDn, objectClass), objectClass, searchControls);
	}

	@Override
	public <T> List<T> load(Name baseDn, Class<T> objectClass) throws DataAccessException {
		return load(baseDn, objectClass, getDefSearchControls(DEFAULT_SEARCH_SCOPE, DONT_RETURN_OBJ_FLAG));
	}

	@Override
	public <T> List<T> load(Name baseDn, Class<T> objectClass, int scope) throws DataAccessException {
		return load(baseDn, objectClass, getDefSearchControls(scope, DONT_RETURN_OBJ_FLAG));
	}

	@Override
	public <T> List<T> load(String base, Class<T> objectClass, SearchControls searchControls)
		throws DataAccessException {
		return loadWithoutContext(MapperUtils.getBaseName(base, objectClass), objectClass, searchControls);
	}

	@Override
	public <T> List<T> load(String base, Class<T> objectClass, int scope) throws DataAccessException {
		return load(base, objectClass, getDefSearchControls(scope, DONT_RETURN_OBJ_FLAG));
	}

	@Override
	public <T> List<T> load(String base, Class<T> objectClass) throws DataAccessException {
		return load(base, objectClass, getDefSearchControls(DEFAULT_SEARCH_SCOPE, DONT_RETURN_OBJ_FLAG));
	}

	@Override
	public <T> List<T> loadWithContext(Class<T> objectClass, SearchControls searchControls) throws DataAccessException {
		return loadWithInContext(MapperUtils.getBaseName(objectClass), objectClass, searchControls);
	}

	@Override
	public <T> List<T> loadWithContext(Class<T> objectClass, int scope) throws DataAccessException {
		return loadWithContext(objectClass, getDefSearchControls(scope, RETURN_OBJ_FLAG));
	}

	@Override
	public <T> List<T> loadWithContext(Class<T> objectClass) throws DataAccessException {
		return loadWithContext(objectClass, getDefSearchControls(DEFAULT_SEARCH_SCOPE, RETURN_OBJ_FLAG));
	}

	@Override
	public <T> List<T> loadWithContext(Name baseDn, Class<T> objectClass, SearchControls searchControls)
		throws DataAccessException {
		return loadWithInContext(MapperUtils.getBaseName(baseDn, objectClass), objectClass, searchControls);
	}

	@Override
	public <T> List<T> loadWithContext(Name baseDn, Class<T> objectClass, int scope) throws DataAccessException {
		// DONT_RETURN_OBJ_FLAG still ends up with the flag set, because the ContextMapper search
		// forces it. The class-only overloads pass RETURN_OBJ_FLAG and get the same result.
		return loadWithContext(baseDn, objectClass, getDefSearchControls(scope, DONT_RETURN_OBJ_FLAG));
	}

	@Override
	public <T> List<T> loadWithContext(Name baseDn, Class<T> objectClass) throws DataAccessException {
		return loadWithContext(baseDn, objectClass, getDefSearchControls(DEFAULT_SEARCH_SCOPE, DONT_RETURN_OBJ_FLAG));
	}

	@Override
	public <T> List<T> loadWithContext(String baseDn, Class<T> objectClass, SearchControls searchControls)
		throws DataAccessException {
		return loadWithInContext(MapperUtils.getBaseName(baseDn, objectClass), objectClass, searchControls);
	}

	@Override
	public <T> List<T> loadWithContext(String baseDn, Class<T> objectClass) throws DataAccessException {
		return loadWithContext(baseDn, objectClass, getDefSearchControls(DEFAULT_SEARCH_SCOPE, DONT_RETURN_OBJ_FLAG));
	}

	@Override
	public <T> List<T> loadWithContext(String baseDn, Class<T> objectClass, int scope) throws DataAccessException {
		return loadWithContext(baseDn, objectClass, getDefSearchControls(scope, DONT_RETURN_OBJ_FLAG));
	}

	/**
	 * Load List of object with search control from the given distinguished name
	 * with the given object and return the {@link DirContextOperations}
	 * object.
	 */
	protected <T> List<T> loadWithInContext(Name baseDn, Class<T> objectClass, SearchControls searchControls)
		throws DataAccessException {
		Assert.isNotNull(baseDn, "The object distinguished name must not be null.");
		Assert.isNotNull(objectClass, "The object class must not be null.");
		Assert.isNotNull(searchControls, "The search control must be not null.");
		if (LOG.isDebugEnabled()) {
			LOG.debug("Load list of object in LDAP from the base name: {" + baseDn + "}.");
		}
		Filter objectFilter = MapperUtils.buildObjectClass(objectClass);
		// Overwrites the returning attributes on the caller's controls with the mapped fields, so
		// any attributes the caller set are replaced.
		searchControls.setReturningAttributes(MapperUtils.getFields(objectClass));
		// The ContextMapper search sets the returning object flag on these controls itself. The
		// DONT_RETURN_OBJ_FLAG passed by some loadWithContext overloads therefore does not keep
		// the object out of the results.
		return search(baseDn, objectFilter, searchControls, MapperUtils.contextMapper(objectClass));
	}

	/**
	 * Load List of object with search control from the given distinguished name
	 * with the given object and return the LDAP {@link Attributes} object.
	 */
	protected <T> List<T> loadWithoutContext(Name baseDn, Class<T> objectClass, SearchControls searchControls)
		throws DataAccessException {
		Assert.isNotNull(baseDn, "The object distinguished name must not be null.");
		Assert.isNotNull(objectClass, "The object class must not be null.");
		Assert.isNotNull(searchControls, "The search control must not be null.");
		if (LOG.isDebugEnabled()) {
			LOG.debug("Load list of object in LDAP from the base name: {" + baseDn + "}");
		}
		Filter objectFilter = MapperUtils.buildObjectClass(objectClass);
		// The returning object flag is left as the caller gave it. Only the mapped attributes of
		// each result are used.
		searchControls.setReturningAttributes(MapperUtils.getFields(objectClass));
		return search(baseDn, objectFilter, searchControls, MapperUtils.attributesMapper(objectClass));
	}

	/**
	 * Central search that every SearchResultCallbackHandler overload ends in. The handler receives
	 * each result while the enumeration is still open. When an ignored NameNotFoundException or
	 * PartialResultException interrupts the walk, the method returns normally, and the handler
	 * keeps what it received before that point. Any other NamingException is translated and
	 * thrown.
	 */
	@Override
	public void search(SearchExecutor<SearchResult> searchExecutor, SearchResultCallbackHandler handler)
		throws DataAccessException {
		// A new read-only context is opened on every call. It and the enumeration are closed in
		// the finally block on every outcome, so callers never own either of them.
		DirContext context = getContext().getContext().getReadOnlyContext();
		NamingEnumeration<SearchResult> results = null;
		try {
			results = searchExecutor.executeSearch(context);
			// An exception thrown by the handler propagates untranslated, but the finally block
			// still closes the context and the results.
			while (results.hasMoreElements()) {
                handler.handleSearchResult(results.nextElement());
            }
		} catch (NameNotFoundException e) {
			if (!ignoreNameNotFoundException) {
                throw getExceptionTranslator().translator(e);
            } else {
				LOG.warn("The NameNotFoundException was thrown, avoid this.", e);
			}
		} catch (PartialResultException e) {
			if (!ignorePartialResultException) {
                throw getExceptionTranslator().translator(e);
            } else {
				LOG.warn("The PartialResultException was thrown, avoid this.", e);
			}
		} catch (NamingException e) {
			throw getExceptionTranslator().translator(e);
		} finally {
			close(context);
			close(results);
		}
	}

	/**
	 * Reads one page. The page argument only labels the returned Page; which entries come back is
	 * decided by the cookie inside controls.
	 */
	@Override
	public Page pagination(SearchExecutor<SearchResult> searchExecutor, Control[] controls, int page, SearchResultCallbackHandler handler)
		throws DataAccessException {
		DirContext context = getContext().getContext().getReadOnlyContext();
		NamingEnumeration<SearchResult> results = null;
		try {
			/*
			 * Set the request controls which include the paged results control.
			 */
			if (context instanceof LdapContext) {
                ((LdapContext) context).setRequestControls(controls);
            }
			// Request controls can only be attached to an LdapContext. On a plain DirContext the
			// search runs unpaged, and the returned page carries an empty cookie.
			results = searchExecutor.executeSearch(context);
			while (results.hasMoreElements()) {
                handler.handleSearchResult(results.nextElement());
            }
			// Examine the paged results control response
			byte[] cookie = context instanceof LdapContext ? getCookie(((LdapContext) context).getResponseControls())
				: Page.EMPTY_COOKIE;
			// The paged-results response control arrives with the end of the search. That is why
			// the cookie is read only after the enumeration has been drained.
			return new PageImpl(page, cookie);
		} catch (NameNotFoundException e) {
			if (!ignoreNameNotFoundException) {
                throw getExceptionTranslator().translator(e);
            } else {
				LOG.warn("The NameNotFoundException was thrown, avoid this.", e);
			}
		} catch (PartialResultException e) {
			if (!ignorePartialResultException) {
                throw getExceptionTranslator().translator(e);
            } else {
				LOG.warn("The PartialResultException was thrown, avoid this.", e);
			}
		} catch (NamingException e) {
			throw getExceptionTranslator().translator(e);
		} finally {
			close(context);
			close(results);
		}
		// Reached only when an ignored NameNotFoundException or PartialResultException ended the
		// search. The empty cookie makes this page look like the last one, so the entries the
		// handler got so far stay in it.
		return new PageImpl(page, Page.EMPTY_COOKIE);
	}

	@Override
	public Page pagination(final Name base, final String filter, final SearchControls controls, Control[] pageControls,
		int page, SearchResultCallbackHandler handler) throws DataAccessException {
		Assert.isNotNull(base, "The LDAP base must be not null.");
		Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
		Assert.isNotNull(controls, "The LDAP search control must be not null.");
		Assert.isNotNull(pageControls, "The LDAP request controls must be not null.");
		Assert.isNotNull(handler, "The LDAP callback handler must be not null.");
		return pagination(new SearchExecutor<SearchResult>() {

			@Override
			public NamingEnumeration<SearchResult> executeSearch(DirContext context) throws NamingException {
				return context.search(base, filter, controls);
			}

		}, pageControls, page, handler);
	}

	@Override
	public Page pagination(final String base, final String filter, final SearchControls controls, Control[] pageControls,
		int page, SearchResultCallbackHandler handler) throws DataAccessException {
		Assert.hasLength(base, "The LDAP base name must be not null or empty.");
		Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
		Assert.isNotNull(controls, "The LDAP search controls must be not null.");
		Assert.isNotNull(pageControls, "The LDAP request control must be not null.");
		Assert.isNotNull(handler, "The result callback handler mot be not null.");
		return pagination(new SearchExecutor<SearchResult>() {

			@Override
			public NamingEnumeration<SearchResult> executeSearch(DirContext context) throws NamingException {
				return context.search(base, filter, controls);
			}
		}, pageControls, page, handler);
	}

	/**
	 * pageSize and cookie become a critical paged-results control. A cookie from an earlier Page
	 * continues right after that page.
	 */
	@Override
	public Page pagination(Name base, String filter, int scope, int pageSize, byte[] cookie, int page,
		SearchResultCallbackHandler handler) throws DataAccessException {
		Assert.isNotNull(base, "The LDAP base must be not null.");
		Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
		Assert.isNotNull(handler, "The LDAP callback handler must be not null.");
		return pagination(base, filter, getDefSearchControls(scope, RETURN_OBJ_FLAG),
            getPageControls(pageSize, cookie), page, handler);
	}

	@Override
	public Page pagination(String base, String filter, int scope, int pageSize, byte[] cookie, int page,
		SearchResultCallbackHandler handler) throws DataAccessException {
		Assert.hasLength(base, "The LDAP base must be not null.");
		Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
		Assert.isNotNull(handler, "The LDAP callback handler must be not null.");
		try {
			// Builds the same critical control as getPageControls. Here an IOException is reported
			// as a failed search or an invalid cookie.
			Control[] pageControls = new Control[] { new PagedResultsControl(pageSize, cookie, true) };
			return pagination(base, filter, getDefSearchControls(scope, RETURN_OBJ_FLAG), pageControls, page, handler);
		} catch (IOException e) {
			throw new DataAccessException("Could not performing the search, or the given cookie is invalid.", e);
		}
	}

	@Override
	public void search(final Name base, final String filter, final SearchControls controls,
		SearchResultCallbackHandler handler) {
		search(new SearchExecutor<SearchResult>() {

			@Override
			public NamingEnumeration<SearchResult> executeSearch(DirContext context) throws NamingException {
				return context.search(base, filter, controls);
			}
		}, handler);
	}

	@Override
	public void search(final Name base, final Filter filter, final SearchControls controls,
		SearchResultCallbackHandler handler) {
		search(new SearchExecutor<SearchResult>() {

			@Override
			public NamingEnumeration<SearchResult> executeSearch(DirContext context) throws NamingException {
				return context.search(base, filter.encode(), controls);
			}
		}, handler);
	}

	@Override
	public void search(final String base, final String filter, final SearchControls controls,
		SearchResultCallbackHandler handler) {
		search(new SearchExecutor<SearchResult>() {

			@Override
			public NamingEnumeration<SearchResult> executeSearch(DirContext context) throws NamingException {
				return context.search(base, filter, controls);
			}
		}, handler);
	}

	@Override
	public void search(final String base, final Filter filter, final SearchControls controls,
		SearchResultCallbackHandler handler) {
		search(new SearchExecutor<SearchResult>() {

			@Override
			public NamingEnumeration<SearchResult> executeSearch(DirContext context) throws NamingException {
				return context.search(base, filter.encode(), controls);
			}

		}, handler);
	}

	@Override
	public void search(Name base, String filter, int scope, boolean returningFlag,
        SearchResultCallbackHandler handler) throws DataAccessException {
		search(base, filter, getDefSearchControls(scope, returningFlag), handler);
	}

	@Override
	public void search(Name base, Filter filter, int scope, boolean returningObjFlag,
        SearchResultCallbackHandler handler) throws DataAccessException {
		search(base, filter.encode(), getDefSearchControls(scope, returningObjFlag), handler);
	}

	@Override
	public void search(String base, String filter, int scope, boolean returningFlag,
        SearchResultCallbackHandler handler) throws DataAccessException {
		search(base, filter, getDefSearchControls(scope, returningFlag), handler);
	}

	@Override
	public void search(String base, Filter filter, int scope, boolean returningObjFlag,
        SearchResultCallbackHandler handler) throws DataAccessException {
		search(base, filter.encode(), getDefSearchControls(scope, returningObjFlag), handler);
	}

	@Override
	public void search(Name base, String filter, SearchResultCallbackHandler handler)
		throws DataAccessException {
		search(base, filter, getDefSearchControls(DEFAULT_SEARCH_SCOPE, DONT_RETURN_OBJ_FLAG), handler);
	}

	@Override
	public void search(Name base, Filter filter, SearchResultCallbackHandler handler)
		throws DataAccessException {
		search(base, filter.encode(), getDefSearchControls(DEFAULT_SEARCH_SCOPE, DONT_RETURN_OBJ_FLAG), handler);

	}

	@Override
	public void search(String base, String filter, SearchResultCallbackHandler handler)
		throws DataAccessException {
		search(base, filter, getDefSearchControls(DEFAULT_SEARCH_SCOPE, DONT_RETURN_OBJ_FLAG), handler);
	}

	@Override
	public void search(String base, Filter filter, SearchResultCallbackHandler handler)
		throws DataAccessException {
		search(base, filter.encode(), getDefSearchControls(DEFAULT_SEARCH_SCOPE, DONT_RETURN_OBJ_FLAG), handler);
	}

	@Override
	public int count(Name base, Filter filter, int scope, String returnFieldName) throws DataAccessException {
		Assert.isNotNull(base, "The LDAP branch must be not null.");
		Assert.isNotNull(filter, "The LDAP filter must be not null.");
		Assert.hasLength(returnFieldName, "The root distinguished must be not null or empty.");
		return count(base, filter, createCountSearchControls(scope, returnFieldName));
	}

	@Override
	public int count(Name base, Filter filter, SearchControls controls) throws DataAccessException {
		Assert.isNotNull(base, "The LDAP branch must be not null.");
		Assert.isNotNull(filter, "The LDAP filter must be not null.");
		Assert.isNotNull(controls, "The LDAP search control must be not null.");
		return count(base, filter.encode(), controls);
	}

	/**
	 * LDAP offers no count operation, so every matching entry is walked and counted. Callers pass
	 * controls from createCountSearchControls to keep each entry down to one attribute.
	 */
	@Override
	public int count(Name base, String filter, SearchControls controls) throws DataAccessException {
		Assert.isNotNull(base, "The LDAP branch must be not null.");
		Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
		Assert.isNotNull(controls, "The LDAP search control must be not null.");
		validateContext();
		DirContext context = getContext().getContext().getReadOnlyContext();
		NamingEnumeration<SearchResult> results = null;
		try {
			results = context.search(base, filter, controls);
			/*
			 * Because LDAP not provide method to count the object in tha base
			 * name, we need to loop through all element to count it.
			 */
			int num = 0;
			while (results != null && results.hasMoreElements()) {
				++num;
				results.nextElement();
			}
			return num;
		} catch (NameNotFoundException e) {
			if (!ignoreNameNotFoundException) {
                throw getExceptionTranslator().translator(e);
            } else {
				LOG.warn("The NameNotFoundException was thrown, ignore it.", e);
			}
		} catch (PartialResultException e) {
			if (!ignorePartialResultException) {
                throw getExceptionTranslator().translator(e);
            } else {
				LOG.warn("The PartialResultException was thrown, ignore it.", e);
			}
		} catch (NamingException e) {
			throw getExceptionTranslator().translator(e);
		} finally {
			close(context);
			close(results);
		}
		// An ignored NameNotFoundException or PartialResultException lands here. The method then
		// returns -1 instead of a partial count, even if some entries were already counted, so the
		// result cannot be mistaken for a real count of 0.
		return -1;
	}

	/**
	 * Same walk and return rules as the Name variant above, with a string base.
	 */
	@Override
	public int count(String base, String filter, SearchControls controls) throws DataAccessException {
		Assert.hasLength(base, "The LDAP branch must be not null or empty.");
		Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
		Assert.isNotNull(controls, "The LDAP search control must be not null.");
		validateContext();
		DirContext context = getContext().getContext().getReadOnlyContext();
		NamingEnumeration<SearchResult> results = null;
		try {
			results = context.search(base, filter, controls);
			/*
			 * Because LDAP not provide method to count the object in tha base
			 * name, we need to loop through all element to count it.
			 */
			int num = 0;
			while (results != null && results.hasMoreElements()) {
				++num;
				results.nextElement();
			}
			return num;
		} catch (NameNotFoundException e) {
			if (!ignoreNameNotFoundException) {
                throw getExceptionTranslator().translator(e);
            } else {
				LOG.warn("The NameNotFoundException was thrown, ignore it.", e);
			}
		} catch (PartialResultException e) {
			if (!ignorePartialResultException) {
                throw getExceptionTranslator().translator(e);
            } else {
				LOG.warn("The PartialResultException was thrown, ignore it.", e);
			}
		} catch (NamingException e) {
			throw getExceptionTranslator().translator(e);
		} finally {
			close(context);
			close(results);
		}
		return -1;
	}

	@Override
	public int count(String base, Filter filter, SearchControls controls) throws DataAccessException {
		Assert.isNotNull(filter, "The LDAP filter must be not null.");
		return count(base, filter.encode(), controls);

	}

	@Override
	public int count(Name base, String filter, int scope, String returnFieldName) throws DataAccessException {
		Assert.hasLength(returnFieldName, "The root distinguished must be not null or empty.");
		return count(base, filter, createCountSearchControls(scope, returnFieldName));
	}

	@Override
	public int count(String base, Filter filter, int scope, String returnFieldName) throws DataAccessException {
		Assert.hasLength(returnFieldName, "The root distinguished must be not null or empty.");
		return count(base, filter, createCountSearchControls(scope, returnFieldName));
	}

	@Override
	public int count(String base, String filter, int scope, String returnFieldName) throws DataAccessException {
		Assert.hasLength(returnFieldName, "The root distinguished must be not null or empty.");
		return count(base, filter, createCountSearchControls(scope, returnFieldName));
	}

	@Override
	public <T> PageResult<T> pagination(Name base, final String filter, String returnDn, SearchControls controls,
		String pageControlLabel, int skip, int take, AttributesMapper<T> mapper) throws DataAccessException {
		Assert.isNotNull(base, "The LDAP name must be not null.");
		Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
		Assert.hasLength(returnDn, "The entry distinguished name must not be null or empty.");
		Assert.isNotNull(mapper, "The LDAP attribute mapper must be not null.");
		PageControl pageControl = null;
		int total = -1;
		/*
		 * If the pagination control label is empty, we need to load the total
		 * count of the information in LDAP.
		 */
		if (!StringUtils.hasLength(pageControlLabel)) {
			// The count runs only when no label is given. It is a second search that walks every
			// matching entry and requests only the returnDn attribute. If that count hit an
			// ignored NameNotFoundException or PartialResultException, the total used here is -1.
			total = count(base, filter, controls.getSearchScope(), returnDn);
			pageControl = new PageControlImpl(total);
		} else {
			// With a label, the total comes from the control rebuilt by PageControlImpl.from, and
			// no count search is sent.
			pageControl = PageControlImpl.from(pageControlLabel);
		}
		// The current page and the max available page after refresh.
		int page = (skip / take);
		// page is the zero-based index of the page that holds entry skip + 1. A take of 0 makes
		// the division above throw ArithmeticException. maxPage is the ceiling of total / take:
		// total 45 with take 10 gives 4 + 1 = 5, and total 40 gives 4.
		int maxPage = (pageControl.getTotal() / take + (pageControl.getTotal() % take == 0 ? 0 : 1));
		if (LOG.isDebugEnabled()) {
			LOG.debug("BEFORE SEARCH page: {" + page + "} max pages: {" + maxPage + "} page control: {" + pageControl
                + "}");
		}
		// The mapper handle result for result loaded.
		CollectingSearchResultCallbackHandler<T> handler = new AttributesMapperCallbackHandler<T>(mapper);
		NonSearchResultCallbackHandler<SearchResult> searchHandler = new NonSearchResultCallbackHandler<SearchResult>();
		/*
		 * If the size of the page keeper more than the current page we clear
		 * all load page in the page keeper to reload it again.
		 */
		if (pageControl.size() > page) {
			// The keeper holds more pages than the requested zero-based index, so this request
			// goes back to an earlier page. A paged-results cookie only continues forward, so the
			// stored pages are dropped and the chain is rebuilt from the first page.
			pageControl.reset();
		}
		Page last = pageControl.getLastPage();
		/*
		 * If get at the first page or never got any page load, we call the first
		 * page loading and save it into the page keeper.
		 */
		if (page == 0 || last == null) {
			// The first page always starts from an empty cookie. It is read with the collecting
			// handler only when it is the requested page. Otherwise it goes to the discarding
			// handler, because it is fetched only for its cookie and its entries must not reach
			// the returned list.
			last = pagination(base, filter, controls, getPageControls(take, Page.EMPTY_COOKIE),
                1, page == 0 ? handler : searchHandler);
			pageControl.addPage(last);
		}
		/*
		 * If the page were be skip, we need to search first from the last
		 * loaded page to the requested page, which is capped at the max page.
		 */
		if (page > 0) {
			// Get the selected page from the page keeper.
			Page p = pageControl.getPage(page);
			/*
			 * If the page is not load yet we need to load from LDAP all pages
			 * from the last loaded page up to the selected page.
			 */
			if (p == null) {
				// This branch runs only when no page numbered page is stored yet. The walk then
				// continues from the last stored page, whose cookie is the furthest point reached
				// so far.
				p = pageControl.getLastPage();
				// A skip past the data is limited to maxPage, so the walk never asks for pages
				// beyond the computed total. For example, with total 45, take 10 and skip 90, page
				// 9 becomes 5, and the result is empty. The limit applies only in this branch.
				page = page <= maxPage ? page : maxPage;
				if (p.getPage() < page) {
					for (int i = p.getPage(); i < page; ++i) {
						// Pages are numbered from 1 here while page is zero-based. The loop
						// fetches pages p.getPage() + 1 up to page, each from the cookie of the
						// page before it, and stores every one of them. When the loop ends, p is
						// the page numbered page, and its cookie leads to the requested page. For
						// example, with take 10 and skip 30, page is 3. If only page 1 is stored,
						// pages 2 and 3 are fetched and thrown away. Page 4, which holds entries
						// 31 to 40, is then read into the handler.
						p = pagination(base, filter, controls, getPageControls(take, p.getCookie()),
							(i + 1), searchHandler);
						pageControl.addPage(p);
					}
				}
			}
			/*
			 * Search for the selected page, and save the selected and fill the
			 * result into the list result.
			 */
			// Past the last page there is nothing to read: its empty cookie would start the search
			// again and return the first page.
			if (p.getCookie() != null && p.getCookie().length > 0) {
				last = pagination(base, filter, controls, getPageControls(take, p.getCookie()), (page + 1), handler);
				// The requested page is stored as number page + 1, so a later request can continue
				// from its cookie without walking the earlier pages again.
				pageControl.addPage(last);
			}
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("AFTER SEARCH: page: {" + last + "} page control: {" + pageControl + "}.");
		}
		// Load the list of object, loaded from LDAP.
		List<T> list = handler.getList();
		// The list holds only the entries of the requested page. Pages fetched on the way were
		// read with the discarding handler.
		return new PageResultImpl<T>(pageControl.getTotal(), list, pageControl);
	}

	@Override
	public <T> PageResult<T> pagination(Name base, String filter, String returnDn, int scope, String pageControlLabel,
			int skip, int take, AttributesMapper<T> mapper) throws DataAccessException {
		return pagination(base, filter, returnDn, getDefSearchControls(scope, RETURN_OBJ_FLAG), pageControlLabel, skip, take, mapper);
	}

	/**
	 * Same steps as the Name and AttributesMapper variant above, with a string base. The cookie
	 * walk and page arithmetic are commented there.
	 */
	@Override
	public <T> PageResult<T> pagination(String base, final String filter, String returnDn, SearchControls controls,
		String pageControlLabel, int skip, int take, AttributesMapper<T> mapper) throws DataAccessException {
		Assert.hasLength(base, "The LDAP name must be not null.");
		Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
		Assert.hasLength(returnDn, "The entry distinguished name must not be null or empty.");
		Assert.isNotNull(controls, "The LDAP search control must not be null or empty.");
		Assert.isNotNull(mapper, "The attribute mapper must be not null.");
		PageControl pageControl = null;
		int total = -1;
		/*
		 * If the pagination control label is empty, we need to load the total
		 * count of the information in LDAP.
		 */
		if (!StringUtils.hasLength(pageControlLabel)) {
			total = count(base, filter, controls.getSearchScope(), returnDn);
			pageControl = new PageControlImpl(total);
		} else {
			pageControl = PageControlImpl.from(pageControlLabel);
		}
		// The current page and the max available page after refresh.
		int page = (skip / take);
		int maxPage = (pageControl.getTotal() / take + (pageControl.getTotal() % take == 0 ? 0 : 1));
		if (LOG.isDebugEnabled()) {
			LOG.debug("BEFORE SEARCH page: {" + page + "} max pages: {" + maxPage + "} page control: {" + pageControl
                + "}.");
		}
		// The mapper handle result for result loaded.
		CollectingSearchResultCallbackHandler<T> handler = new AttributesMapperCallbackHandler<T>(mapper);
		NonSearchResultCallbackHandler<SearchResult> searchHandler = new NonSearchResultCallbackHandler<SearchResult>();
		/*
		 * If the size of the page keeper more than the current page we clear
		 * all load page in the page keeper to reload it again.
		 */
		if (pageControl.size() > page) {
			pageControl.reset();
		}
		Page last = pageControl.getLastPage();
		/*
		 * If get at the first page or never got any page load, we call the first
		 * page loading and save it into the page keeper.
		 */
		if (page == 0 || last == null) {
			last = pagination(base, filter, controls, getPageControls(take, Page.EMPTY_COOKIE),
                1, page == 0 ? handler : searchHandler);
			pageControl.addPage(last);
		}
		/*
		 * If the page were be skip, we need to search first from the last
		 * loaded page to the requested page, which is capped at the max page.
		 */
		if (page > 0) {
			// Get the selected page from the page keeper.
			Page p = pageControl.getPage(page);
			/*
			 * If the page is not load yet we need to load from LDAP all pages
			 * from the last loaded page up to the selected page.
			 */
			if (p == null) {
				p = pageControl.getLastPage();
				page = page <= maxPage ? page : maxPage;
				if (p.getPage() < page) {
					for (int i = p.getPage(); i < page; ++i) {
						p = pagination(base, filter, controls, getPageControls(take, p.getCookie()),
							(i + 1), searchHandler);
						pageControl.addPage(p);
					}
				}
			}
			/*
			 * Search for the selected page, and save the selected and fill the
			 * result into the list result.
			 */
			if (p.getCookie() != null && p.getCookie().length > 0) {
				last = pagination(base, filter, controls, getPageControls(take, p.getCookie()), (page + 1), handler);
				pageControl.addPage(last);
			}
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("AFTER SEARCH: page: {" + last + "} page control: {" + pageControl + "}.");
		}
		// Load the list of object, loaded from LDAP.
		return new PageResultImpl<T>(pageControl.getTotal(), handler.getList(), pageControl);
	}

	@Override
	public <T> PageResult<T> pagination(String base, String filter, String returnDn, int scope, String pageControlLabel,
			int skip, int take, AttributesMapper<T> mapper) throws DataAccessException {
		return pagination(base, filter, returnDn, getDefSearchControls(scope, RETURN_OBJ_FLAG), pageControlLabel, skip, take, mapper);
	}

	/**
	 * Same steps as the Name and AttributesMapper variant. It only adds the forced returning
	 * object flag and collects through a ContextMapper.
	 */
	@Override
	public <T, V extends DirContextOperations> PageResult<T> pagination(Name base, final String filter, String returnDn,
			SearchControls controls, String pageControlLabel, int skip, int take, ContextMapper<T, V> mapper)
			throws DataAccessException {
		Assert.isNotNull(base, "The LDAP base must be not null.");
		Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
		Assert.hasLength(returnDn, "The LDAP distinguished name must be not null or empty.");
		Assert.isNotNull(controls, "The LDAP search control must be not null.");
		Assert.isNotNull(mapper, "The context mapper must be not null.");
		// Forces the returning object flag on the caller's controls before the count and page
		// searches. The ContextMapper handler fails on any result that has no DirContextOperations
		// object.
		assureReturnObjFlagSet(controls);
		PageControl pageControl = null;
		int total = -1;
		/*
		 * If the pagination control label is empty, we need to load the total
		 * count of the information in LDAP.
		 */
		if (!StringUtils.hasLength(pageControlLabel)) {
			total = count(base, filter, controls.getSearchScope(), returnDn);
			pageControl = new PageControlImpl(total);
		} else {
			pageControl = PageControlImpl.from(pageControlLabel);
		}
		// The current page and the max available page after refresh.
		int page = skip / take;
		int maxPage = (pageControl.getTotal() / take + (pageControl.getTotal() % take == 0 ? 0 : 1));
		if (LOG.isDebugEnabled()) {
			LOG.debug("BEFORE SEARCH, page: {" + page + "} max pages: {" + maxPage + "} page control: {" + pageControl
                + "}.");
		}
		// The mapper handle result for result loaded.
		CollectingSearchResultCallbackHandler<T> handler = new ContextMapperCallbackHandler<T, V>(mapper);
		NonSearchResultCallbackHandler<SearchResult> searchHandler = new NonSearchResultCallbackHandler<SearchResult>();
		/*
		 * If the size of the page keeper more than the current page we clear
		 * all load page in the page keeper to reload it again.
		 */
		if (pageControl.size() > page) {
			pageControl.reset();
		}
		Page last = pageControl.getLastPage();
		/*
		 * If get at the first page or never got any page load, we call the first
		 * page loading and save it into the page keeper.
		 */
		if (page == 0 || last == null) {
			last = pagination(base, filter, controls, getPageControls(take, Page.EMPTY_COOKIE),
                1, page == 0 ? handler : searchHandler);
			pageControl.addPage(last);
		}
		/*
		 * If the page were be skip, we need to search first from the last
		 * loaded page to the requested page, which is capped at the max page.
		 */
		if (page > 0) {
			// Get the selected page from the page keeper.
			Page p = pageControl.getPage(page);
			/*
			 * If the page is not load yet we need to load from LDAP all pages
			 * from the last loaded page up to the selected page.
			 */
			if (p == null) {
				p = pageControl.getLastPage();
				page = page <= maxPage ? page : maxPage;
				if (p.getPage() < page) {
					for (int i = p.getPage(); i < page; ++i) {
						p = pagination(base, filter, controls, getPageControls(take, p.getCookie()), (i + 1), searchHandler);
						pageControl.addPage(p);
					}
				}
			}
			/*
			 * Search for the selected page, and save the selected and fill the
			 * result into the list result.
			 */
			if (p.getCookie() != null && p.getCookie().length > 0) {
				last = pagination(base, filter, controls, getPageControls(take, p.getCookie()), (page + 1), handler);
				pageControl.addPage(last);
			}
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("AFTER SEARCH, page: {" + last + "} page control: {" + pageControl + "}.");
		}
		return new PageResultImpl<T>(pageControl.getTotal(), handler.getList(), pageControl);
	}

	@Override
	public <T, V extends DirContextOperations> PageResult<T> pagination(Name base, final String filter,
			String returnDn, int scope, String pageControlLabel, int skip, int take, ContextMapper<T, V> mapper)
			throws DataAccessException {
		return pagination(base, filter, returnDn, getDefSearchControls(scope, RETURN_OBJ_FLAG),
                pageControlLabel, skip, take, mapper);
	}

	/**
	 * Same steps as the Name and ContextMapper variant, with a string base.
	 */
	@Override
	public <T, V extends DirContextOperations> PageResult<T> pagination(String base, final String filter, String returnDn,
			SearchControls controls, String pageControlLabel, int skip, int take, ContextMapper<T, V> mapper)
			throws DataAccessException {
		Assert.hasLength(base, "The LDAP base must be not null or empty.");
		Assert.hasLength(filter, "The LDAP filter must be not null or empty.");
		Assert.hasLength(returnDn, "The LDAP distinguished name must be not null or empty.");
		Assert.isNotNull(controls, "The LDAP search controls must be not null.");
		Assert.isNotNull(mapper, "The context mapper must be not null.");
		assureReturnObjFlagSet(controls);
		PageControl pageControl = null;
		int total = -1;
		/*
		 * If the pagination control label is empty, we need to load the total
		 * count of the information in LDAP.
		 */
		if (!StringUtils.hasLength(pageControlLabel)) {
			total = count(base, filter, controls.getSearchScope(), returnDn);
			pageControl = new PageControlImpl(total);
		} else {
			pageControl = PageControlImpl.from(pageControlLabel);
		}
		// The current page and the max available page after refresh.
		int page = skip / take;
		int maxPage = (pageControl.getTotal() / take + (pageControl.getTotal() % take == 0 ? 0 : 1));
		if (LOG.isDebugEnabled()) {
			LOG.debug("BEFORE SEARCH, page: {" + page + "} max pages: {" + maxPage + "} page control: {" + pageControl
                + "}.");
		}
		// The mapper handle result for result loaded.
		CollectingSearchResultCallbackHandler<T> handler = new ContextMapperCallbackHandler<T, V>(mapper);
		NonSearchResultCallbackHandler<SearchResult> searchHandler = new NonSearchResultCallbackHandler<SearchResult>();
		/*
		 * If the size of the page keeper more than the current page we clear
		 * all load page in the page keeper to reload it again.
		 */
		if (pageControl.size() > page) {
			pageControl.reset();
		}
		Page last = pageControl.getLastPage();
		/*
		 * If get at the first page or never got any page load, we call the first
		 * page loading and save it into the page keeper.
		 */
		if (page == 0 || last == null) {
			last = pagination(base, filter, controls, getPageControls(take, Page.EMPTY_COOKIE),
                1, page == 0 ? handler : searchHandler);
			pageControl.addPage(last);
		}
		/*
		 * If the page were be skip, we need to search first from the last
		 * loaded page to the requested page, which is capped at the max page.
		 */
		if (page > 0) {
			// Get the selected page from the page keeper.
			Page p = pageControl.getPage(page);
			/*
			 * If the page is not load yet we need to load from LDAP all pages
			 * from the last loaded page up to the selected page.
			 */
			if (p == null) {
				p = pageControl.getLastPage();
				page = page <= maxPage ? page : maxPage;
				if (p.getPage() < page) {
					for (int i = p.getPage(); i < page; ++i) {
						p = pagination(base, filter, controls, getPageControls(take, p.getCookie()), (i + 1), searchHandler);
						pageControl.addPage(p);
					}
				}
			}
			/*
			 * Search for the selected page, and save the selected and fill the
			 * result into the list result.
			 */
			if (p.getCookie() != null && p.getCookie().length > 0) {
				last = pagination(base, filter, controls, getPageControls(take, p.getCookie()), (page + 1), handler);
				pageControl.addPage(last);
			}
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("AFTER SEARCH, page: {" + last + "} page control: {" + pageControl + "}.");
		}
		return new PageResultImpl<T>(pageControl.getTotal(), handler.getList(), pageControl);
	}

	@Override
	public <T, V extends DirContextOperations> PageResult<T> pagination(String base, final String filter,
			String returnDn, int scope, String pageControlLabel, int skip, int take, ContextMapper<T, V> mapper)
			throws DataAccessException {
		return pagination(base, filter, returnDn, getDefSearchControls(scope, RETURN_OBJ_FLAG),
                pageControlLabel, skip, take, mapper);
	}

	@Override
	public <T> PageResult<T> pagination(Name base, String filter, String returnDn, String pageControlLabel, int skip,
			int take, AttributesMapper<T> mapper) throws DataAccessException {
		return pagination(base, filter, returnDn, getDefSearchControls(DEFAULT_SEARCH_SCOPE, RETURN_OBJ_FLAG),
                pageControlLabel, skip, take, mapper);
	}

	@Override
	public <T, V extends DirContextOperations> PageResult<T> pagination(Name base, String filter, String returnDn,
			String pageControlLabel, int skip, int take, ContextMapper<T, V> mapper) throws DataAccessException {
		return pagination(base, filter, returnDn, getDefSearchControls(DEFAULT_SEARCH_SCOPE, RETURN_OBJ_FLAG),
                pageControlLabel, skip, take, mapper);
	}

	@Override
	public <T> PageResult<T> pagination(String base, String filter, String returnDn, String pageControlLabel, int skip,
			int take, AttributesMapper<T> mapper) throws DataAccessException {
		return pagination(base, filter, returnDn, getDefSearchControls(DEFAULT_SEARCH_SCOPE, RETURN_OBJ_FLAG),
                pageControlLabel, skip, take, mapper);
	}

	@Override
	public <T, V extends DirContextOperations> PageResult<T> pagination(String base, String filter, String returnDn,
			String pageControlLabel, int skip, int take, ContextMapper<T, V> mapper) throws DataAccessException {
		return pagination(base, filter, returnDn, getDefSearchControls(DEFAULT_SEARCH_SCOPE, RETURN_OBJ_FLAG),
                pageControlLabel, skip, take, mapper);
	}

	/**
	 * Pagination the LDAP data without specifying the LDAP context. The
	 * {@link SearchControls#getReturningObjFlag()} is ignore.
	 */
	protected <T> PageResult<T> paginationWithoutContext(Name base, Class<T> objectClass, SearchControls controls,
			String pageControlLabel, int skip, int take) throws DataAccessException {
		Filter objectFilter = MapperUtils.buildObjectClass(objectClass);
		String returnDn = MapperUtils.getObjectDn(objectClass);
		String[] attributes = MapperUtils.getFields(objectClass);
		Assert.isNotNull(objectFilter, "The search filter object could not be null.");
		// Replaces the attributes on the caller's controls with the mapped fields. The count used
		// for the total still requests only returnDn.
		controls.setReturningAttributes(attributes);
		return pagination(base, objectFilter.encode(), returnDn, controls, pageControlLabel, skip, take, MapperUtils.attributesMapper(objectClass));
	}

	/**
	 * Pagination the LDAP data with specifying the LDAP context. The
	 * {@link SearchControls#getReturningObjFlag()} is ignore.
	 */
	protected <T> PageResult<T> paginationWithinContext(Name base, Class<T> objectClass, SearchControls controls,
        String pageControlLabel, int skip, int take) throws DataAccessException {
		Filter objectFilter = MapperUtils.buildObjectClass(objectClass);
		String returnDn = MapperUtils.getObjectDn(objectClass);
		String[] attributes = MapperUtils.getFields(objectClass);
		Assert.isNotNull(objectFilter, "The search filter object could not be null.");
		controls.setReturningAttributes(attributes);
		// The ContextMapper pagination sets the returning object flag on these controls, whatever
		// the caller set.
		return pagination(base, objectFilter.encode(), returnDn, controls, pageControlLabel, skip, take, MapperUtils.contextMapper(objectClass));
	}

	/**
	 * The pagination method with page index to get list of object from the LDAP
	 * server, with the object describe the result from the loading.
	 *
	 * @param <T>
	 *            the object loaded and mapped class type.
	 * @param objectClass
	 *            the LDAP template current using object class to describe when
	 *            search in LDAP
	 * @param searchControls
	 *            the LDAP search control for additional searching criteria.
	 * @param positionLabel
	 *            the position label has been stored from the client side to
	 *            make sure the current pagination are the next page go after.
	 * @param skip
	 *            the size of the record that being skipping for the search.
	 * @param take
	 *            the amount of the record that need to load in this search.
	 * @return the result pagination object which include the result, total
	 *         object record and the positionLabel may be something which has
	 *         been updated for the next requesting get pagination
	 *         result.
	 * @throws DataAccessException
	 *             if there is any LDAP exception during the searching process.
	 */
	@Override
	public <T> PageResult<T> pagination(Class<T> objectClass, SearchControls searchControls, String positionLabel,
        int skip, int take) throws DataAccessException {
		Assert.isNotNull(objectClass, "The object class must be not null.");
		return paginationWithoutContext(MapperUtils.getBaseName(objectClass), objectClass, searchControls, positionLabel, skip, take);
	}

	@Override
	public <T> PageResult<T> pagination(Class<T> objectClass, int scope, String positionLabel, int skip, int take)
		throws DataAccessException {
		Assert.isNotNull(objectClass, "The object class must be not null.");
		return pagination(objectClass, getDefSearchControls(scope, RETURN_OBJ_FLAG), positionLabel, skip, take);
	}

	@Override
	public <T> PageResult<T> pagination(Class<T> objectClass, String positionLabel, int skip, int take)
		throws DataAccessException {
		Assert.isNotNull(objectClass, "The object class must not be null.");
		return pagination(objectClass, getDefSearchControls(DEFAULT_SEARCH_SCOPE, RETURN_OBJ_FLAG), positionLabel, skip, take);
	}

	@Override
	public <T> PageResult<T> pagination(Name baseDn, Class<T> objectClass, SearchControls searchControls,
        String positionLabel, int skip, int take) throws DataAccessException {
		Assert.isNotNull(objectClass, "The object class must not be null.");
		return paginationWithoutContext(MapperUtils.getBaseName(baseDn, objectClass), objectClass, searchControls, positionLabel, skip, take);
	}

	@Override
	public <T> PageResult<T> pagination(Name baseDn, Class<T> objectClass, int scope, String positionLabel, int skip,
        int take) throws DataAccessException {
		Assert.isNotNull(objectClass, "The object class must be not null.");
		return pagination(baseDn, objectClass, getDefSearchControls(scope, RETURN_OBJ_FLAG), positionLabel, skip, take);
	}

	@Override
	public <T> PageResult<T> pagination(Name baseDn, Class<T> objectClass, String positionLabel, int skip, int take)
		throws DataAccessException {
		Assert.isNotNull(objectClass, "The object class must be not null.");
		return pagination(baseDn, objectClass, getDefSearchControls(DEFAULT_SEARCH_SCOPE, RETURN_OBJ_FLAG),
                positionLabel, skip, take);
	}

	@Override
	public <T> PageResult<T> pagination(String baseDn, Class<T> objectClass, SearchControls searchControls,
        String positionLabel, int skip, int take) throws DataAccessException {
		Assert.isNotNull(objectClass, "The object class must be not null.");
		return paginationWithoutContext(MapperUtils.getBaseName(baseDn, objectClass), objectClass, searchControls,
			positionLabel, skip, take);
	}

	@Override
	public <T> PageResult<T> pagination(String baseDn, Class<T> objectClass, int scope, String positionLabel, int skip,
			int take) throws DataAccessException {
		Assert.isNotNull(objectClass, "The object class must not be null.");
		return pagination(baseDn, objectClass, getDefSearchControls(scope, RETURN_OBJ_FLAG), positionLabel, skip, take);
	}

	@Override
	public <T> PageResult<T> pagination(String base, Class<T> objectClass, String positionLabel, int skip, int take)
			throws DataAccessException {
		Assert.isNotNull(objectClass, "The object class must be not null.");
		return pagination(base, objectClass, getDefSearchControls(DEFAULT_SEARCH_SCOPE, RETURN_OBJ_FLAG),
                positionLabel, skip, take);
	}

	/**
	 * Loading the pagination record within the context from the LDAP with the
	 * given search controls. The search root start from the node define in the
	 * equal by {@link MapperUtils#getBaseName(Class)} method.
	 */
	@Override
	public <T> PageResult<T> paginationWithContext(Class<T> objectClass, SearchControls searchControls,
			String positionLabel, int skip, int take) throws DataAccessException {
		Assert.isNotNull(objectClass, "The object class must be not null.");
		return paginationWithinContext(MapperUtils.getBaseName(objectClass), objectClass, searchControls, positionLabel, skip, take);
	}

	@Override
	public <T> PageResult<T> paginationWithContext(Class<T> objectClass, int scope, String positionLabel, int skip,
			int take) throws DataAccessException {
		Assert.isNotNull(objectClass, "The object class must be not null.");
		return paginationWithinContext(MapperUtils.getBaseName(objectClass), objectClass,
                getDefSearchControls(scope, RETURN_OBJ_FLAG), positionLabel, skip, take);
	}

	@Override
	public <T> PageResult<T> paginationWithContext(Class<T> objectClass, String positionLabel, int skip, int take)
			throws DataAccessException {
		Assert.isNotNull(objectClass, "The object class must be not null.");
		return paginationWithinContext(MapperUtils.getBaseName(objectClass), objectClass,
                getDefSearchControls(DEFAULT_SEARCH_SCOPE, RETURN_OBJ_FLAG),
                positionLabel, skip, take);
	}

	@Override
	public <T> PageResult<T> paginationWithContext(Name baseDn, Class<T> objectClass, SearchControls searchControls,
        String positionLabel, int skip, int take) throws DataAccessException {
		Assert.isNotNull(objectClass, "The object class must not be null.");
		return paginationWithinContext(MapperUtils.getBaseName(baseDn, objectClass), objectClass,
                searchControls, positionLabel, skip, take);
	}

	@Override
	public <T> PageResult<T> paginationWithContext(Name baseDn, Class<T> objectClass, int scope, String positionLabel,
			int skip, int take) throws DataAccessException {
		return paginationWithContext(baseDn, objectClass, getDefSearchControls(scope, RETURN_OBJ_FLAG),
                positionLabel, skip, take);
	}

	@Override
	public <T> PageResult<T> paginationWithContext(Name baseDn, Class<T> objectClass, String positionLabel, int skip,
        int take) throws DataAccessException {
		return paginationWithContext(baseDn, objectClass,
            getDefSearchControls(DEFAULT_SEARCH_SCOPE, RETURN_OBJ_FLAG),
            positionLabel, skip, take);
	}

	@Override
	public <T> PageResult<T> paginationWithContext(String baseDn, Class<T> objectClass, SearchControls searchControls,
        String positionLabel, int skip, int take) throws DataAccessException {
		Assert.isNotNull(objectClass, "The object class must be not null.");
		return paginationWithinContext(MapperUtils.getBaseName(baseDn, objectClass), objectClass, searchControls,
			positionLabel, skip, take);
	}

	@Override
	public <T> PageResult<T> paginationWithContext(String baseDn, Class<T> objectClass, int scope, String positionLabel,
        int skip, int take) throws DataAccessException {
		return paginationWithContext(baseDn, objectClass, getDefSearchControls(scope, RETURN_OBJ_FLAG),
            positionLabel, skip, take);
	}

	@Override
	public <T> PageResult<T> paginationWithContext(String baseDn, Class<T> objectClass, String positionLabel, int skip,
			int take) throws DataAccessException {
		return paginationWithContext(baseDn, objectClass, getDefSearchControls(DEFAULT_SEARCH_SCOPE,
                RETURN_OBJ_FLAG), positionLabel, skip, take);
	}

	@Override
	public <T> List<T> search(Name base, String filter, int scope, AttributesMapper<T> mapper)
		throws DataAccessException {
		return search(base, filter, getDefSearchControls(scope, DONT_RETURN_OBJ_FLAG), mapper);
	}

	@Override
	public <T> List<T> search(Name base, Filter filter, int scope, AttributesMapper<T> mapper)
		throws DataAccessException {
		return search(base, filter.encode(), getDefSearchControls(scope, DONT_RETURN_OBJ_FLAG), mapper);
	}

	@Override
	public <T> List<T> search(String base, String filter, int scope, AttributesMapper<T> mapper)
		throws DataAccessException {
		return search(base, filter, getDefSearchControls(scope, DONT_RETURN_OBJ_FLAG), mapper);
	}

	@Override
	public <T> List<T> search(String base, Filter filter, int scope, AttributesMapper<T> mapper)
		throws DataAccessException {
		return search(base, filter.encode(), getDefSearchControls(scope, DONT_RETURN_OBJ_FLAG), mapper);
	}

	@Override
	public <T> List<T> search(Name base, String filter, AttributesMapper<T> mapper) throws DataAccessException {
		return search(base, filter, DEFAULT_SEARCH_SCOPE, mapper);
	}

	@Override
	public <T> List<T> search(Name base, Filter filter, AttributesMapper<T> mapper) throws DataAccessException {
		return search(base, filter.encode(), DEFAULT_SEARCH_SCOPE, mapper);
	}

	@Override
	public <T> List<T> search(String base, String filter, AttributesMapper<T> mapper) throws DataAccessException {
		return search(base, filter, DEFAULT_SEARCH_SCOPE, mapper);
	}

	@Override
	public <T> List<T> search(String base, Filter filter, AttributesMapper<T> mapper) throws DataAccessException {
		return search(base, filter.encode(), DEFAULT_SEARCH_SCOPE, mapper);
	}

	/**
	 * The list is filled while the search runs. When an ignored exception ends the search early,
	 * it holds only the entries read up to that point.
	 */
	@Override
	public <T> List<T> search(Name base, String filter, SearchControls controls, AttributesMapper<T> mapper)
            throws DataAccessException {
		AttributesMapperCallbackHandler<T> handler = new AttributesMapperCallbackHandler<T>(mapper);
		search(base, filter, controls, handler);
		return handler.getList();
	}

	@Override
	public <T> List<T> search(Name base, Filter filter, SearchControls controls, AttributesMapper<T> mapper)
			throws DataAccessException {
		Assert.isNotNull(filter, "The search filter object must not be null.");
		return search(base, filter.encode(), controls, mapper);
	}

	@Override
	public <T> List<T> search(String base, String filter, SearchControls controls, AttributesMapper<T> mapper)
            throws DataAccessException {
		AttributesMapperCallbackHandler<T> handler = new AttributesMapperCallbackHandler<T>(mapper);
		search(base, filter, controls, handler);
		return handler.getList();
	}

	@Override
	public <T> List<T> search(String base, Filter filter, SearchControls controls, AttributesMapper<T> mapper)
            throws DataAccessException {
		Assert.isNotNull(filter, "The search filter object must not be null.");
		return search(base, filter.encode(), controls, mapper);
	}

	@Override
	public <T, V extends DirContextOperations> List<T> search(Name baseName, String filter, int scope,
        ContextMapper<T, V> mapper) throws DataAccessException {
		return search(baseName, filter, getDefSearchControls(scope, RETURN_OBJ_FLAG), mapper);
	}

	@Override
	public <T, V extends DirContextOperations> List<T> search(Name baseName, Filter filter, int scope,
			ContextMapper<T, V> mapper) throws DataAccessException {
		Assert.isNotNull(filter, "The search filter object must not be null.");
		return search(baseName, filter.encode(), getDefSearchControls(scope, RETURN_OBJ_FLAG), mapper);
	}

	@Override
	public <T, V extends DirContextOperations> List<T> search(String base, String filter, int scope,
			ContextMapper<T, V> mapper) throws DataAccessException {
		return search(base, filter, getDefSearchControls(scope, RETURN_OBJ_FLAG), mapper);
	}

	@Override
	public <T, V extends DirContextOperations> List<T> search(String base, Filter filter, int scope,
			ContextMapper<T, V> mapper) throws DataAccessException {
		Assert.isNotNull(filter, "The search filter object must not be null.");
		return search(base, filter.encode(), getDefSearchControls(scope, RETURN_OBJ_FLAG), mapper);
	}

	@Override
	public <T, V extends DirContextOperations> List<T> search(Name base, String filter, ContextMapper<T, V> mapper)
		throws DataAccessException {
		return search(base, filter, DEFAULT_SEARCH_SCOPE, mapper);
	}

	@Override
	public <T, V extends DirContextOperations> List<T> search(Name base, Filter filter, ContextMapper<T, V> mapper)
		throws DataAccessException {
		Assert.isNotNull(filter, "The search filter object must not be null.");
		return search(base, filter.encode(), DEFAULT_SEARCH_SCOPE, mapper);
	}

	@Override
	public <T, V extends DirContextOperations> List<T> search(String base, String filter, ContextMapper<T, V> mapper)
		throws DataAccessException {
		return search(base, filter, DEFAULT_SEARCH_SCOPE, mapper);
	}

	@Override
	public <T, V extends DirContextOperations> List<T> search(String base, Filter filter, ContextMapper<T, V> mapper)
		throws DataAccessException {
		Assert.isNotNull(filter, "The search filter object must not be null.");
		return search(base, filter.encode(), DEFAULT_SEARCH_SCOPE, mapper);
	}

	@Override
	public <T, V extends DirContextOperations> List<T> search(Name base, String filter, SearchControls controls,
        ContextMapper<T, V> mapper) throws DataAccessException {
		// The flag must be set before searching. Without it, every result reaches
		// ContextMapperCallbackHandler without an object and fails with EntryNotFoundException.
		assureReturnObjFlagSet(controls);
		ContextMapperCallbackHandler<T, V> handler = new ContextMapperCallbackHandler<T, V>(mapper);
		search(base, filter, controls, handler);
		return handler.getList();
	}

	@Override
	public <T, V extends DirContextOperations> List<T> search(Name base, Filter filter, SearchControls controls,
        ContextMapper<T, V> mapper) throws DataAccessException {
		Assert.isNotNull(filter, "The search filter object must not be null.");
		return search(base, filter.encode(), controls, mapper);
	}

	@Override
	public <T, V extends DirContextOperations> List<T> search(String base, String filter, SearchControls controls,
        ContextMapper<T, V> mapper) throws DataAccessException {
		assureReturnObjFlagSet(controls);
		ContextMapperCallbackHandler<T, V> handler = new ContextMapperCallbackHandler<T, V>(mapper);
		search(base, filter, controls, handler);
		return handler.getList();
	}

	@Override
	public <T, V extends DirContextOperations> List<T> search(String base, Filter filter, SearchControls controls,
        ContextMapper<T, V> mapper) throws DataAccessException {
		Assert.isNotNull(filter, "The search filter object must not be null.");
		return search(base, filter.encode(), controls, mapper);
	}

	/**
	 * Checks a password by opening a read-write context bound as the user and sending a
	 * modification with no items to the user's entry. A refused bind is logged and reported as
	 * false; any other failure reaches the caller.
	 */
	@Override
	public <T extends LdapObject> boolean login(T user, String credential) throws DataAccessException {
		validateContext();
		// An empty credential is refused before any bind is attempted. An LDAP simple bind with a
		// DN and an empty password is an unauthenticated bind, which servers commonly accept, so
		// it would report success without checking anything.
		if (!StringUtils.hasLength(credential)) {
			LOG.warn("Could not login to LDAP without a credential.");
			return false;
		}
		Name dn = MapperUtils.buildDistinguished(user);
		final DistinguishedName principal = new DistinguishedName(dn);
		// The bind principal must be the full DN, so the base DN of the context source is added
		// when the mapped DN does not already end with it.
		if (!principal.endsWith(getContext().getContext().getBaseDN())) {
            principal.prepend((DistinguishedName) getContext().getContext().getBaseDN());
        }
		// The modify call uses the DN as mapped, without the base DN that was added to principal.
		final Name finalDn = dn;
		final String finalPassword = credential;
		AbstractContextSource contextSource = (AbstractContextSource) getContext().getContext();
		// The user's credentials go only into the context of this check. The shared context
		// source keeps its own authentication, so later operations and other logins are not
		// affected.
		AuthenticationSource userSource = new AuthenticationSource() {

			@Override
			public String getCredentials() {
				return finalPassword;
			}

			@Override
			public String getPrincipal() {
				return principal.encode();
			}

		};
		try {
			executeWithContext(new ContextExecutor<T>() {

				@Override
				public T executeWithContext(DirContext context) throws NamingException {
					// An empty modification list changes no attribute. The call only has to
					// succeed on the context opened with these credentials.
					context.modifyAttributes(finalDn, new ModificationItem[] {});
					return null;
				}
			}, contextSource.getReadWriteContext(userSource));
			return true;
		} catch (DataAccessException e) {
			// Only a refused bind is a failed login; any other error reaches the caller.
			if (!(e.getCause() instanceof AuthenticationException)) {
				throw e;
			}
			LOG.warn("Could not login to LDAP from the given data.", e);
		}
		return false;
	}

	/**
	 * The bytes are decoded with DigestUtils.utf8decode and then checked by the String overload.
	 */
	@Override
	public <T extends LdapObject> boolean login(T user, byte[] credential) throws DataAccessException {
		return login(user, DigestUtils.utf8decode(credential));
	}

	/**
	 * Same check as the LdapObject overload, with the DN given as a string. The string is used
	 * unchanged for the modify call, and its version with the base DN added is used for the bind.
	 */
	@Override
	public boolean login(String distinguished, String credential) throws DataAccessException {
		validateContext();
		if (!StringUtils.hasLength(credential)) {
			LOG.warn("Could not LOGIN to LDAP without a credential.");
			return false;
		}
		final DistinguishedName principal = new DistinguishedName(distinguished);
		DistinguishedName base = (DistinguishedName) getContext().getContext().getBaseDN();
		// The base DN is cast to DistinguishedName here. A context source whose base DN is another
		// Name type fails with a ClassCastException before any bind.
		if (!principal.endsWith(base)) {
            principal.prepend(base);
        }
		final String finalDn = distinguished;
		final String finalPassword = credential;
		AbstractContextSource contextSource = (AbstractContextSource) getContext().getContext();
		AuthenticationSource userSource = new AuthenticationSource() {

			@Override
			public String getCredentials() {
				return finalPassword;
			}

			@Override
			public String getPrincipal() {
				return principal.encode();
			}

		};
		try {
			executeWithContext(new ContextExecutor<Object>() {

				@Override
				public Object executeWithContext(DirContext context) throws NamingException {
					context.modifyAttributes(finalDn, new ModificationItem[] {});
					return null;
				}
			}, contextSource.getReadWriteContext(userSource));
			return true;
		} catch (DataAccessException e) {
			if (!(e.getCause() instanceof AuthenticationException)) {
				throw e;
			}
			// The logged principal is the encoded DN with the base added. The credential itself is
			// never logged.
			LOG.warn("Could not LOGIN to LDAP from the given principal {" + principal.encode() + "}", e);
		}
		return false;
	}

	@Override
	public boolean login(String distinguished, byte[] credential) throws DataAccessException {
		return login(distinguished, DigestUtils.utf8decode(credential));
	}

	/**
	 * Builds a critical paged-results request control, so a server that cannot page must reject
	 * the search instead of returning everything. Only negative sizes are rejected here. An
	 * IOException from encoding the control is wrapped in a DataAccessException.
	 */
	private Control[] getPageControls(int take, byte[] cookie) throws DataAccessException {
		Assert.isTrue(take >= 0, "The page size must be greate than zero.");
		try {
			return new Control[] { new PagedResultsControl(take, cookie, true) };
		} catch (IOException e) {
			throw new DataAccessException("Could not create the page control.", e);
		}
	}

	/**
	 * Builds a new SearchControls on every call, so callers that later set returning attributes or
	 * the object flag on it change nothing shared.
	 */
	private SearchControls getDefSearchControls(int scope, boolean returningObjFlag) {
		SearchControls searchControls = new SearchControls();
		searchControls.setSearchScope(scope);
		searchControls.setReturningObjFlag(returningObjFlag);
		return searchControls;
	}

	/**
	 * Requests only the single returnFieldName attribute and no object, so each counted entry
	 * stays small. The search scope comes from the caller.
	 */
	private SearchControls createCountSearchControls(int scope, String returnFieldName) {
		SearchControls controls = new SearchControls();
		controls.setSearchScope(scope);
		controls.setReturningAttributes(new String[] { returnFieldName });
		controls.setReturningObjFlag(DONT_RETURN_OBJ_FLAG);
		return controls;
	}

	/**
	 * Returns the cookie of the first PagedResultsResponseControl. A null array, an empty array,
	 * or an array without that control type yields EMPTY_COOKIE.
	 */
	private byte[] getCookie(Control[] controls) throws DataAccessException {
		if (controls == null || controls.length == 0) {
			return Page.EMPTY_COOKIE;
		} else {
			for (int i = 0; i < controls.length; ++i) {
				if (controls[i] instanceof PagedResultsResponseControl) {
					return ((PagedResultsResponseControl) controls[i]).getCookie();
				}
			}
			return Page.EMPTY_COOKIE;
		}
	}

	/**
	 * A failure to close is logged, not thrown, so it never replaces the outcome of the operation
	 * whose finally block calls this.
	 */
	protected void close(DirContext context) {
		if (context != null) {
			try {
				context.close();
			} catch (NamingException e) {
				LOG.warn("Could not close the DirContext object {" + context + "}.", e);
			}
		}
	}

	/**
	 * ContextMapperCallbackHandler needs SearchResult.getObject() to be a DirContextOperations.
	 * JNDI fills in the object only when the returning object flag is set. This method changes the
	 * caller's controls in place.
	 */
	private void assureReturnObjFlagSet(SearchControls controls) {
		if (!controls.getReturningObjFlag()) {
            controls.setReturningObjFlag(true);
        }
	}

	/**
	 * Runs the executor and closes the given context afterwards, also when the executor throws. A
	 * NamingException is translated.
	 */
	private <T> T executeWithContext(ContextExecutor<T> executor, DirContext context) {
		try {
			return executor.executeWithContext(context);
		} catch (NamingException e) {
			throw getExceptionTranslator().translator(e);
		} finally {
			close(context);
		}
	}

	/**
	 * The attribute mapper callback handler, to supporting add the mapping
	 * object into the list.
	 *
	 * @param <T>
	 *            the class type of the object.
	 */
	public class AttributesMapperCallbackHandler<T> extends CollectingSearchResultCallbackHandler<T> {
		/**
		 * The attribute mapper.
		 */
		private AttributesMapper<T> attributesMapper;

		/**
		 * Construct the class object.
		 */
		public AttributesMapperCallbackHandler(AttributesMapper<T> attributesMapper) {
			super();
			this.attributesMapper = attributesMapper;
		}

		/**
		 * A NamingException raised while mapping is translated by the enclosing template's
		 * translator, which is why this class is not static.
		 */
		@Override
		protected T getObjectFromSearch(SearchResult searchResult) {
			Assert.isNotNull(searchResult, "The search result must not be null.");
			Attributes attributes = searchResult.getAttributes();
			try {
				return attributesMapper.mapFromAttributes(attributes);
			} catch (NamingException e) {
				throw getExceptionTranslator().translator(e);
			}
		}

	}

	/**
	 * The Context object callback handler, to supporting add the mapping object
	 * into the list.
	 *
	 * @param <T>
	 *            the class type of the object.
	 * @param <V>
	 *            the entity object extends {@link DirContextOperations}.
	 */
	public class ContextMapperCallbackHandler<T, V extends DirContextOperations>
			extends CollectingSearchResultCallbackHandler<T> {
		/**
		 * The mapper which converts the {@link DirContextOperations} object
		 * of a search result into the target object.
		 */
		private ContextMapper<T, V> contextMapper;

		/**
		 * Construct the instance of the object.
		 */
		public ContextMapperCallbackHandler(ContextMapper<T, V> contextMapper) {
			super();
			this.contextMapper = contextMapper;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected T getObjectFromSearch(SearchResult searchResult) {
			Assert.isNotNull(searchResult, "The search result must be not null.");
			// A result without a DirContextOperations object is reported as EntryNotFoundException
			// instead of failing the cast below. This is the case when the search ran without the
			// returning object flag.
			if (!(searchResult.getObject() instanceof DirContextOperations)) {
				throw new EntryNotFoundException("Search result could not contain any object.");
			} else {
				V object = (V) searchResult.getObject();
				if (object == null) {
                    throw new EntryNotFoundException("Search result could not contain any object.");
                }
				return contextMapper.mapFromContext(object);
			}
		}

	}
}
