package com.inet.ldap;

import com.inet.base.exception.DataAccessException;
import com.inet.ldap.support.DirContextOperations;
import com.inet.ldap.support.filter.Filter;

import java.util.List;

import javax.naming.Name;
import javax.naming.directory.Attributes;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;

/**
 * Execute LDAP operations based on supplied DirContext instances.
 * <p/>
 * <p>
 * DirContext management is handled by the implementing class.
 * </p>
 * <p/>
 * <p>
 * This interface also offers special support of Attributes based operations through the use of the
 * <code>AttributesMapper</code>, and ContextBased operations through the use of the <code>ContextMapper</code>.
 * </p>
 *
 */
public interface LdapOperations {

    /**
     * Execute read-only operations with the supplied DirContext.
     *
     * @param executor the <code>ContextExecutor</code> implementation to execute.
     *
     * @return an object retrieved from executing the implementation, or <code>null</code>.
     *
     * @throws com.inet.base.exception.DataAccessException
     *          if a DataAccessException is encountered.
     */
    <T> T executeReadOnly(ContextExecutor<T> executor) throws DataAccessException;

    /**
     * Execute read/write operations with the supplied DirContext.
     *
     * @param executor the <code>ContextExecutor</code> implementation to execute.
     *
     * @return an object retrieved from executing the implementation, or <code>null</code>.
     *
     * @throws com.inet.base.exception.DataAccessException
     *          if a DataAccessException is encountered.
     */
    <T> T executeReadWrite(ContextExecutor<T> executor) throws DataAccessException;

    /**
     * Execute a search. Construct arguments for the search based on the supplied SearchExecutor, and perform the search
     * within the supplied context. Pass the result to the supplied {@link SearchResultCallbackHandler}
     * implementation.
     *
     * @param searchExecutor a SearchExecutor generating the search string and arguments to use for the search.
     * @param callbackHandler a SearchResultCallbackHandler object.
     *
     * @throws com.inet.base.exception.DataAccessException
     *          if a DataAccessException is encountered.
     */
    void search(SearchExecutor<SearchResult> searchExecutor, SearchResultCallbackHandler callbackHandler) throws DataAccessException;

    /**
     * Paginated search in the current context. Construct arguments for the search based on the supplied
     * SearchExecutor and pass the result to the supplied {@link SearchResultCallbackHandler} implementation.
     *
     * @param searchExecutor  a SearchExecutor generating the search string and arguments to use for the search.
     * @param requestControls the request controls to use for the search.
     * @param pageSize the number maximum number of records to retrieve in each iteration.
     * @param callbackHandler a SearchResultCallbackHandler object.
     *
     * @return a Page implementation; see {@link Page}.
     *
     * @throws com.inet.base.exception.DataAccessException if a DataAccessException is encountered.
     */
    Page pagination(SearchExecutor<SearchResult> searchExecutor, Control[] requestControls, int pageSize, SearchResultCallbackHandler callbackHandler) throws DataAccessException;

    /**
     * Paginated search. This behaves like
     * <p/>
     * <p/>
     * {@link javax.naming.directory.DirContext#search(javax.naming.Name, String,
     * javax.naming.directory.SearchControls)} except that the results are retrieved page by page.
     *
     * @param filter    a String to use as filter
     * @param pageSize  the number maximum number of records to retrieve in each iteration.
     * @param searchBase the search base
     * @param scope the search scope @see javax.naming.directory.SearchControls.
     * @param cookie    an implementation specific attribute that will help the LDAP server keep track of the paginated
     *                  search operation.
     * @param handler   a SearchResultCallbackHandler object.
     * @return a Page implementation; see {@link com.inet.ldap.Page}.
     *
     */
    Page pagination(Name searchBase, String filter, int scope, int pageSize, byte[] cookie, int page, SearchResultCallbackHandler handler) throws DataAccessException;

    /**
     * Same as the Name-based overload, with the search base given as a string. pageSize caps the
     * records fetched in each round trip, not the total.
     */
    Page pagination(String searchBase, String filter, int scope, int pageSize, byte[] cookie, int page, SearchResultCallbackHandler handler) throws DataAccessException;

    /**
     * Scope, limits and returned attributes come from searchControls. The extra requestControls
     * are sent with the search, and pageSize again caps each round trip.
     */
    Page pagination(Name searchBase, String filter, SearchControls searchControls, Control[] requestControls, int pageSize, SearchResultCallbackHandler handler) throws DataAccessException;

    /**
     * String-based twin of the overload above, with the same meaning for searchControls,
     * requestControls and pageSize.
     */
    Page pagination(String searchBase, String filter, SearchControls searchControls, Control[] requestControls, int pageSize, SearchResultCallbackHandler handler) throws DataAccessException;

    /**
     * Search in the current context. Obey the size and timelimits set in the searchControls-object. Pass the result to
     * the supplied {@link SearchResultCallbackHandler} implementation.
     *
     * @param filter        a String to use as filter
     * @param searchControls the {@link javax.naming.directory.SearchControls} to use during search. If left
     *                      <code>null</code>, default settings are applied.
     * @param handler       a SearchResultCallbackHandler object.
     */

    void search(String searchBase, String filter, SearchControls searchControls, SearchResultCallbackHandler handler);
    
    /**
     * Name-based twin of the method above. Passing null for searchControls applies the default
     * settings in the same way.
     */
    void search(Name searchBase, String filter, SearchControls searchControls, SearchResultCallbackHandler handler);

    
    /**
     * Same as the string-filter variant, but the filter is built as a Filter object instead of a
     * raw expression.
     */
    void search(String searchBase, Filter filter, SearchControls searchControls, SearchResultCallbackHandler handler);
    
    /**
     * Name-based twin of the Filter variant above. Null searchControls again means default
     * settings.
     */
    void search(Name searchBase, Filter filter, SearchControls searchControls, SearchResultCallbackHandler handler);

    /**
     * Perform a search. Search for all attributes and search one level below the base path. Pass the result to the
     * supplied {@link SearchResultCallbackHandler} implementation.
     * 
     * @param base the LDAP path relative to the base path to use as base for the search.
     * @param filter the LDAP filter expression to use for the search.
     * @param callbackHandler a SearchResultCallbackHandler object.
     * 
     * @throws DataAccessException if a DataAccessException is encountered.
     */
    void search(Name base, String filter, SearchResultCallbackHandler callbackHandler) throws DataAccessException;
    
    /**
     * String-based twin: it searches one level below base, returns all attributes, and hands each
     * result to callbackHandler.
     */
    void search(String base, String filter, SearchResultCallbackHandler callbackHandler) throws DataAccessException;

    /**
     * Perform a search. Search for all attributes and search one level below the base path. Pass the result to the
     * supplied {@link SearchResultCallbackHandler} implementation.
     * 
     * @param base the LDAP path relative to the base path to use as base for the search.
     * @param filter the LDAP filter expression to use for the search.
     * @param callbackHandler a SearchResultCallbackHandler object.
     * 
     * @throws DataAccessException if a DataAccessException is encountered.
     */
    void search(Name base, Filter filter, SearchResultCallbackHandler callbackHandler) throws DataAccessException;
    
    /**
     * String-based twin of the Filter overload above, also searching one level below base with all
     * attributes.
     */
    void search(String base, Filter filter, SearchResultCallbackHandler callbackHandler) throws DataAccessException;

    /**
     * Similar to
     * {@link #search(String, String, SearchControls, SearchResultCallbackHandler)},
     * except that the given search scope is used, and that the SearchControls-object is constructed using that call,
     * plus the given returningObjFlag parameter.
     * 
     * @param base the LDAP path relative to the base path to use as base for the search.
     * @param filter the LDAP filter expression to use for the search.
     * @param scope the search scope to use - see {@link javax.naming.directory.SearchControls#OBJECT_SCOPE},
     *        {@link javax.naming.directory.SearchControls#ONELEVEL_SCOPE}, or
     *        {@link javax.naming.directory.SearchControls#SUBTREE_SCOPE}.
     * @param returningObjFlag whether to return Java objects in the search result.
     * @param handler a SearchResultCallbackHandler object.
     * 
     * @throws DataAccessException if a DataAccessException is encountered.
     */
    void search(Name base, String filter, int scope, boolean returningObjFlag, SearchResultCallbackHandler handler) throws DataAccessException;

    /**
     * String-based twin. scope must be one of SearchControls.OBJECT_SCOPE, ONELEVEL_SCOPE or
     * SUBTREE_SCOPE, and returningObjFlag decides whether Java objects come back in each result.
     */
    void search(String base, String filter, int scope, boolean returningObjFlag, SearchResultCallbackHandler handler) throws DataAccessException;

    /**
     * Similar to
     * {@link #search(String, Filter, SearchControls, SearchResultCallbackHandler)},
     * except that the given search scope is used, and that the SearchControls-object is constructed using that call,
     * plus the given returningObjFlag parameter.
     * 
     * @param base the LDAP path relative to the base path to use as base for the search.
     * @param filter the LDAP filter expression to use for the search.
     * @param scope the search scope to use - see {@link javax.naming.directory.SearchControls#OBJECT_SCOPE},
     *        {@link javax.naming.directory.SearchControls#ONELEVEL_SCOPE}, or
     *        {@link javax.naming.directory.SearchControls#SUBTREE_SCOPE}.
     * @param returningObjFlag whether to return Java objects in the search result.
     * @param handler a SearchResultCallbackHandler object.
     * 
     * @throws DataAccessException if a DataAccessException is encountered.
     */
    void search(Name base, Filter filter, int scope, boolean returningObjFlag, SearchResultCallbackHandler handler) throws DataAccessException;

    /**
     * String-based twin of the Filter overload above, with the same scope values and
     * returningObjFlag meaning.
     */
    void search(String base, Filter filter, int scope, boolean returningObjFlag, SearchResultCallbackHandler handler) throws DataAccessException;

    /**
     * 统计
     * @param base
     * @param filter
     * @param scope
     * @param sortKey
     * @return
     * @throws DataAccessException
     */
    int count(Name base, Filter filter, int scope, String sortKey) throws DataAccessException;

    /**
     * Count overloads differ only in three ways: whether base is a Name or a String, whether the
     * filter is a Filter or a String, and whether scope with sortKey or a full SearchControls is
     * given. This one takes scope and limits from searchControls and has no sortKey.
     */
    int count(Name base, Filter filter, SearchControls searchControls) throws DataAccessException;

    /**
     * Counts with a raw filter string and an explicit scope constant, plus sortKey.
     */
    int count(Name base, String filter, int scope, String sortKey) throws DataAccessException;

    /**
     * Counts with a raw filter string, taking scope and limits from searchControls.
     */
    int count(Name base, String filter, SearchControls searchControls) throws DataAccessException;

    /**
     * String-based base with a Filter object, an explicit scope constant and sortKey.
     */
    int count(String base, Filter filter, int scope, String sortKey) throws DataAccessException;

    /**
     * String-based base with a Filter object, taking scope and limits from searchControls.
     */
    int count(String base, Filter filter, SearchControls searchControls) throws DataAccessException;

    /**
     * String-based base and raw filter string, with an explicit scope constant and sortKey.
     */
    int count(String base, String filter, int scope, String sortKey) throws DataAccessException;

    /**
     * String-based base and raw filter string, taking scope and limits from searchControls.
     */
    int count(String base, String filter, SearchControls searchControls) throws DataAccessException;

    /**
     * Perform a search with the given search scope. Map each found entry using the supplied AttributesMapper and
     * return the list of mapped objects.
     * 
     * @param base the LDAP path relative to the base path to use as base for the search.
     * @param filter the LDAP filter expression to use for the search.
     * @param scope the search scope to use - see {@link javax.naming.directory.SearchControls#OBJECT_SCOPE},
     *        {@link javax.naming.directory.SearchControls#ONELEVEL_SCOPE}, or
     *        {@link javax.naming.directory.SearchControls#SUBTREE_SCOPE}.
     * @param mapper the AttributesMapper to use to map the found Attributes.
     * 
     * @throws DataAccessException if a DataAccessException is encountered.
     */
    <T> List<T> search(Name base, String filter, int scope, AttributesMapper<T> mapper) throws DataAccessException;



    <T> PageResult<T> pagination(Name base, String filter, String sortKey, int scope, String token, int pageSize, int pageIndex, AttributesMapper<T> mapper) throws DataAccessException;

    <T> PageResult<T> pagination(Name base, String filter, String sortKey, SearchControls searchControls, String token, int pageSize, int pageIndex, AttributesMapper<T> mapper) throws DataAccessException;

    <T> PageResult<T> pagination(Name base, String filter, String sortKey, String token, int pageSize, int pageIndex, AttributesMapper<T> mapper) throws DataAccessException;

    <T> PageResult<T> pagination(String base, String filter, String sortKey, int scope, String token, int pageSize, int pageIndex, AttributesMapper<T> mapper) throws DataAccessException;

    <T> PageResult<T> pagination(String base, String filter, String sortKey, SearchControls searchControls, String token, int pageSize, int pageIndex, AttributesMapper<T> mapper) throws DataAccessException;

    <T> PageResult<T> pagination(String base, String filter, String sortKey, String token, int pageSize, int pageIndex, AttributesMapper<T> mapper) throws DataAccessException;

    <T, V extends DirContextOperations> PageResult<T> pagination(Name base, String filter, String sortKey, int scope, String token, int pageSize, int pageIndex, ContextMapper<T, V> mapper) throws DataAccessException;

    <T, V extends DirContextOperations> PageResult<T> pagination(Name base, String filter, String sortKey, SearchControls searchControls, String token, int pageSize, int pageIndex, ContextMapper<T, V> mapper) throws DataAccessException;

    <T, V extends DirContextOperations> PageResult<T> pagination(Name base, String filter, String sortKey, String token, int pageSize, int pageIndex, ContextMapper<T, V> mapper) throws DataAccessException;

    <T, V extends DirContextOperations> PageResult<T> pagination(String base, String filter, String sortKey, int scope, String token, int pageSize, int pageIndex, ContextMapper<T, V> mapper) throws DataAccessException;

    <T, V extends DirContextOperations> PageResult<T> pagination(String base, String filter, String sortKey, SearchControls searchControls, String token, int pageSize, int pageIndex, ContextMapper<T, V> mapper) throws DataAccessException;

    <T, V extends DirContextOperations> PageResult<T> pagination(String base, String filter, String sortKey, String token, int pageSize, int pageIndex, ContextMapper<T, V> mapper) throws DataAccessException;

    
    
    
    <T> List<T> search(String base, String filter, int scope, AttributesMapper<T> mapper) throws DataAccessException;
    
    <T> List<T> search(Name base, Filter filter, int scope, AttributesMapper<T> mapper) throws DataAccessException;

    <T> List<T> search(String base, Filter filter, int scope, AttributesMapper<T> mapper) throws DataAccessException;
    
      
    <T> List<T> search(Name base, String filter, AttributesMapper<T> mapper) throws DataAccessException;
    
    <T> List<T> search(Name base, Filter filter, AttributesMapper<T> mapper) throws DataAccessException;

    <T> List<T> search(String base, String filter, AttributesMapper<T> mapper) throws DataAccessException;

    <T> List<T> search(String base, Filter filter, AttributesMapper<T> mapper) throws DataAccessException;

    
    <T> List<T> search(Name base, String filter, SearchControls controls, AttributesMapper<T> mapper) throws DataAccessException;
    
    <T> List<T> search(Name base, Filter filter, SearchControls controls, AttributesMapper<T> mapper) throws DataAccessException;
    
    <T> List<T> search(String base, String filter, SearchControls controls, AttributesMapper<T> mapper) throws DataAccessException;
    
    <T> List<T> search(String base, Filter filter, SearchControls controls, AttributesMapper<T> mapper) throws DataAccessException;
    

    <T, V extends DirContextOperations> List<T> search(Name base, String filter, int scope, ContextMapper<T, V> mapper) throws DataAccessException;

    <T, V extends DirContextOperations> List<T> search(Name base, Filter filter, int scope, ContextMapper<T, V> mapper) throws DataAccessException;

    <T, V extends DirContextOperations> List<T> search(String base, String filter, int scope, ContextMapper<T, V> mapper) throws DataAccessException;

    <T, V extends DirContextOperations> List<T> search(String base, Filter filter, int scope, ContextMapper<T, V> mapper) throws DataAccessException;

    <T, V extends DirContextOperations> List<T> search(Name base, String filter, ContextMapper<T, V> mapper) throws DataAccessException;

    <T, V extends DirContextOperations> List<T> search(Name base, Filter filter, ContextMapper<T, V> mapper) throws DataAccessException;

    <T, V extends DirContextOperations> List<T> search(String base, String filter, ContextMapper<T, V> mapper) throws DataAccessException;

    <T, V extends DirContextOperations> List<T> search(String base, Filter filter, ContextMapper<T, V> mapper) throws DataAccessException;

    <T, V extends DirContextOperations> List<T> search(Name base, String filter, SearchControls controls, ContextMapper<T, V> mapper) throws DataAccessException;

    <T, V extends DirContextOperations> List<T> search(Name base, Filter filter, SearchControls controls, ContextMapper<T, V> mapper) throws DataAccessException;

    <T, V extends DirContextOperations> List<T> search(String base, String filter, SearchControls controls, ContextMapper<T, V> mapper) throws DataAccessException;

    <T, V extends DirContextOperations> List<T> search(String base, Filter filter, SearchControls controls, ContextMapper<T, V> mapper) throws DataAccessException;






    /**
     * Load one page of entries of the given type.
     * @param clazz Type
     * @param pageNumber the page number
     * @return
     * @throws DataAccessException
     */
    <T> PageResult<T> pagination(Class<T> clazz, SearchControls controls, String token, int pageSize, int pageNumber) throws DataAccessException;

    <T> PageResult<T> pagination(Class<T> clazz, String token, int pageSize, int pageNumber) throws DataAccessException;

    <T> PageResult<T> pagination(Class<T> clazz, int scope, String token, int pageSize, int pageNumber) throws DataAccessException;

    <T> PageResult<T> pagination(String base, Class<T> clazz, SearchControls controls, String token, int pageSize, int pageNumber) throws DataAccessException;

    <T> PageResult<T> pagination(String base, Class<T> clazz, String token, int pageSize, int pageNumber) throws DataAccessException;

    <T> PageResult<T> pagination(String base, Class<T> clazz, int scope, String token, int pageSize, int pageNumber) throws DataAccessException;

    <T> PageResult<T> pagination(Name base, Class<T> clazz, SearchControls controls, String token, int pageSize, int pageNumber) throws DataAccessException;

    <T> PageResult<T> pagination(Name base, Class<T> clazz, String token, int pageSize, int pageNumber) throws DataAccessException;

    <T> PageResult<T> pagination(Name base, Class<T> clazz, int scope, String token, int pageSize, int pageNumber) throws DataAccessException;


    /**
     * 分页 (使用 context)
     * @param clazz Type
     * @param pageNumber the page number
     * @return
     * @throws DataAccessException
     */
    <T> PageResult<T> paginationWithContext(Class<T> clazz, SearchControls controls, String token, int pageSize, int pageNumber) throws DataAccessException;

    <T> PageResult<T> paginationWithContext(Class<T> clazz, String token, int pageSize, int pageNumber) throws DataAccessException;

    <T> PageResult<T> paginationWithContext(Class<T> clazz, int scope, String token, int pageSize, int pageNumber) throws DataAccessException;

    <T> PageResult<T> paginationWithContext(String base, Class<T> clazz, SearchControls controls, String token, int pageSize, int pageNumber) throws DataAccessException;

    <T> PageResult<T> paginationWithContext(String base, Class<T> clazz, String token, int pageSize, int pageNumber) throws DataAccessException;

    <T> PageResult<T> paginationWithContext(String base, Class<T> clazz, int scope, String token, int pageSize, int pageNumber) throws DataAccessException;

    <T> PageResult<T> paginationWithContext(Name base, Class<T> clazz, SearchControls controls, String token, int pageSize, int pageNumber) throws DataAccessException;

    <T> PageResult<T> paginationWithContext(Name base, Class<T> clazz, String token, int pageSize, int pageNumber) throws DataAccessException;

    <T> PageResult<T> paginationWithContext(Name base, Class<T> clazz, int scope, String token, int pageSize, int pageNumber) throws DataAccessException;


    /**
     * 加载全部
     * @param clazz Type
     * @return
     * @throws DataAccessException
     */
    <T> List<T> load(Class<T> clazz, SearchControls controls) throws DataAccessException;

    <T> List<T> load(Class<T> clazz) throws DataAccessException;

    <T> List<T> load(Class<T> clazz, int scope) throws DataAccessException;

    <T> List<T> load(String base, Class<T> clazz, SearchControls controls) throws DataAccessException;

    <T> List<T> load(String base, Class<T> clazz) throws DataAccessException;

    <T> List<T> load(String base, Class<T> clazz, int scope) throws DataAccessException;

    <T> List<T> load(Name base, Class<T> clazz, SearchControls controls) throws DataAccessException;

    <T> List<T> load(Name base, Class<T> clazz) throws DataAccessException;

    <T> List<T> load(Name base, Class<T> clazz, int scope) throws DataAccessException;





    /**
     * 加载全部 (使用 context)
     * @param clazz Type
     * @return
     * @throws DataAccessException
     */
    <T> List<T> loadWithContext(Class<T> clazz, SearchControls controls) throws DataAccessException;

    <T> List<T> loadWithContext(Class<T> clazz) throws DataAccessException;

    <T> List<T> loadWithContext(Class<T> clazz, int scope) throws DataAccessException;

    <T> List<T> loadWithContext(String base, Class<T> clazz, SearchControls controls) throws DataAccessException;

    <T> List<T> loadWithContext(String base, Class<T> clazz) throws DataAccessException;

    <T> List<T> loadWithContext(String base, Class<T> clazz, int scope) throws DataAccessException;

    <T> List<T> loadWithContext(Name base, Class<T> clazz, SearchControls controls) throws DataAccessException;

    <T> List<T> loadWithContext(Name base, Class<T> clazz) throws DataAccessException;

    <T> List<T> loadWithContext(Name base, Class<T> clazz, int scope) throws DataAccessException;

    
    /**
     * Look up the supplied DN, and return the found object without any transformations.
     *
     * @param base the DN to use for locating the Object.
     *
     * @return the context element found.
     *
     * @throws com.inet.base.exception.DataAccessException if a DataAccessException is encountered.
     */
    Object lookup(Name base) throws DataAccessException;
    
    /**
     * String-based twin of lookup(Name). It returns the found object untransformed, so the caller
     * must cast it.
     */
    Object lookup(String base) throws DataAccessException;

    /**
     * Look up the supplied entry.
     *
     * @param entry the entry to look up.
     *
     * @return the entry found.
     */
    <T extends ILdapType> T lookup(T entry) throws DataAccessException;

    <T extends ILdapType> T lookup(Name base, T entry) throws DataAccessException;
    
    <T extends ILdapType> T lookup(String base, T entry) throws DataAccessException;

    <T extends ILdapType> T lookupWithContext(T entry) throws DataAccessException;

    <T extends ILdapType> T lookupWithContext(Name base, T entry) throws DataAccessException;
    
    <T extends ILdapType> T lookupWithContext(String base, T entry) throws DataAccessException;


    /**
     * <p>
     * Look up the supplied DN, mapping all attributes to an object using the supplied mapper. This is the reverse
     * operation to
     * {@link #bind(Name, Object, javax.naming.directory.Attributes)}. A typical implementation of a mapper
     * should:
     * <p/>
     * <ol>
     * <li>Create an instance of T.</li>
     * <li>Set properties of the instance with values from attributes.</li>
     * <li>Return the instance.</li>
     * </ol>
     * </p>
     *
     * @param dn     the DN to use for locating the Object.
     * @param mapper the AttributesMapper to map the Attributes to an object.
     *
     * @return the mapped object found, or <code>null</code>.
     *
     * @throws com.inet.base.exception.DataAccessException if a DataAccessException is encountered.
     */
    <T> T lookup(Name dn, AttributesMapper<T> mapper) throws DataAccessException;

    <T> T lookup(Name dn, Class<T> clazz) throws DataAccessException;
    
    <T> T lookupWithContext(Name dn, Class<T> clazz) throws DataAccessException;
    
    <T> T lookup(String dn, AttributesMapper<T> mapper) throws DataAccessException;

    <T> T lookup(String dn, Class<T> clazz) throws DataAccessException;

    <T> T lookupWithContext(String dn, Class<T> clazz) throws DataAccessException;
    /**
     * <p>
     * Look up the supplied DN, mapping all attributes to an object using the supplied mapper. This is the reverse
     * operation to
     * {@link #bind(Name, Object, javax.naming.directory.Attributes)}. A typical implementation of a mapper
     * should:
     * <p/>
     * <ol>
     * <li>Create an instance of T.</li>
     * <li>Set properties of the instance with values from attributes.</li>
     * <li>Return the instance.</li>
     * </ol>
     * </p>
     *
     * @param dn     the DN to use for locating the Object.
     * @param mapper the ContextMapper to map the Attributes to an object.
     *
     * @return the mapped object found, or <code>null</code>.
     *
     * @throws com.inet.base.exception.DataAccessException if a DataAccessException is encountered.
     */
    <T, V extends DirContextOperations> T lookup(Name dn, ContextMapper<T, V> mapper) throws DataAccessException;

    <T, V extends DirContextOperations> T lookup(String dn, ContextMapper<T, V> mapper) throws DataAccessException;
    
    /**
     * Modifies the attributes in a leaf node, using the supplied DN.
     *
     * @param items a list of <code>ModificationItem</code> objects determining which attributes to modify
     *                          in what manner.
     * @param dn                the name of the leaf node to modify attributes for. The name should be relative to the
     *                          base name of this LdapTemplate.
     *
     * @throws com.inet.base.exception.DataAccessException if a DataAccessException is encountered.
     */
    void modifyAttributes(Name dn, ModificationItem[] items) throws DataAccessException;
    
    /**
     * String-based twin. The dn is relative to this template's base name, and items are applied in
     * the manner each ModificationItem states.
     */
    void modifyAttributes(String dn, ModificationItem[] items) throws DataAccessException;

    /**
     * <p>
     * Bind the supplied object under the supplied DN, together with the given attributes.
     * </p>
     * 
     * @param dn the name to bind the object under.
     * @param ctxCreator the object to bind.
     * @param attrs attrs the attributes of the entity to create.
     * 
     * @throws com.inet.base.exception.DataAccessException if a DataAccessException is encountered.
     */
    <T> void bind(Name dn, T ctxCreator, Attributes attrs) throws DataAccessException;

    <T> void bind(String dn, T ctxCreator, Attributes attrs) throws DataAccessException;

    /**
     * <p>
     * Insert the supplied entry into the LDAP tree.
     * </p>
     * 
     * @param entry the object to bind in the LDAP tree.
     * 
     * @throws com.inet.base.exception.DataAccessException if a DataAccessException is encountered.
     */
    <T extends ILdapType> void insert(T entry) throws DataAccessException;

    <T extends ILdapType> void insert(Name dn, T entry) throws DataAccessException;
    
    <T extends ILdapType> void insert(String dn, T entry) throws DataAccessException;

    <T extends ILdapType> void insertWithContext(T entry) throws DataAccessException;

    <T extends ILdapType> void insertWithContext(Name dn, T entry) throws DataAccessException;
    
    <T extends ILdapType> void insertWithContext(String dn, T entry) throws DataAccessException;

    /**
     * <p>
     * Update the supplied entry in the LDAP tree.
     * </p>
     * 
     * @param entry the object to update in the LDAP tree.
     * 
     * @throws com.inet.base.exception.DataAccessException if a DataAccessException is encountered.
     */
    <T extends ILdapType> void update(T entry) throws DataAccessException;

    <T extends ILdapType> void update(Name dn, T entry) throws DataAccessException;
    
    <T extends ILdapType> void update(String dn, T entry) throws DataAccessException;

    <T extends ILdapType> void updateWithContext(T entry) throws DataAccessException;

    <T extends ILdapType> void updateWithContext(Name dn, T entry) throws DataAccessException;
    
    <T extends ILdapType> void updateWithContext(String dn, T entry) throws DataAccessException;

    <T extends ILdapType> void delete(T entry) throws DataAccessException;

    <T extends ILdapType> void delete(Name dn, T entry) throws DataAccessException;
    
    <T extends ILdapType> void delete(String dn, T entry) throws DataAccessException;
    
    <T extends ILdapType> void delete(T entry, boolean recursive) throws DataAccessException;

    <T extends ILdapType> void delete(Name dn, T entry, boolean recursive) throws DataAccessException;
    
    <T extends ILdapType> void delete(String dn, T entry, boolean recursive) throws DataAccessException;
        
    /**
     * Rebind the supplied object under the supplied DN, overwriting any existing binding.
     * 
     * @param dn the name to bind the object under.
     * @param ctxSource the object to rebind.
     * @param attrs the attributes of the object to rebind.
     * 
     * @throws com.inet.base.exception.DataAccessException if a DataAccessException is encountered.
     */
    <T> void rebind(Name dn, T ctxSource, Attributes attrs) throws DataAccessException;

    <T> void rebind(String dn, T ctxCreator, Attributes attrs) throws DataAccessException;

    /**
     * Unbind the object corresponding to the supplied DN.
     * 
     * @param dn the DN of the object to unbind. Cannot be null.
     * 
     * @throws com.inet.base.exception.DataAccessException if a DataAccessException is encountered.
     */
    void unbind(Name dn) throws DataAccessException;

    /**
     * String-based twin. dn must not be null.
     */
    void unbind(String dn) throws DataAccessException;
    
    /**
     * Unbind the object corresponding to the supplied DN, and (optionally) all subcontexts.
     * 
     * @param dn the DN of the object to unbind. Cannot be null.
     * @param recursive whether to unbind all subcontexts.
     * 
     * @throws com.inet.base.exception.DataAccessException if a DataAccessException is encountered.
     */
    void unbind(Name dn, boolean recursive) throws DataAccessException;

    /**
     * String-based twin. When recursive is true, all subcontexts under dn are unbound as well.
     */
    void unbind(String dn, boolean recursive) throws DataAccessException;


    /**
     * Rename an object.
     * 
     * @param oldDn
     * @param newDn
     * @throws com.inet.base.exception.DataAccessException if a DataAccessException is encountered.
     */
    void rename(Name oldDn, Name newDn) throws DataAccessException;
    
    /**
     * String-based twin of rename(Name, Name), taking both the old and the new DN as strings.
     */
    void rename(String oldDn, String newDn) throws DataAccessException;

    /**
     * Authenticate the supplied entry using the supplied password.
     *
     * @param entry the entry to authenticate.
     * @param password the password to use for authentication.
     *
     * @return whether the authentication succeeded.
     */
    <T extends ILdapType> boolean login(T entry, String password) throws DataAccessException;

    <T extends ILdapType> boolean login(T entry, byte[] password) throws DataAccessException;
    
    /**
     * Authenticates directly by DN string instead of through an ILdapType entry. The boolean
     * reports whether authentication succeeded.
     */
    boolean login(String dn, String password) throws DataAccessException;

    /**
     * Same as the String-password variant, with the password given as raw bytes.
     */
    boolean login(String dn, byte[] password) throws DataAccessException;


}
