package com.inet.ldap;

import com.inet.base.exception.DataAccessException;
import com.inet.ldap.support.DirContextOperations;
import com.inet.ldap.support.filter.Filter;

import java.util.List;

import javax.naming.Name;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;

/**
 * <p>LdapOperations interface.</p>
 *
 */
public interface LdapOperations extends LdapCrudOperators {
  /**
   * <p>search.</p>
   *
   * @param executor a {@link com.inet.ldap.SearchExecutor} object.
   * @param handler  a {@link com.inet.ldap.SearchResultCallbackHandler} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  void search(SearchExecutor<SearchResult> executor, SearchResultCallbackHandler handler) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param executor a {@link com.inet.ldap.SearchExecutor} object.
   * @param parent   an array of {@link javax.naming.ldap.Control} objects.
   * @param pageSize a int.
   * @param handler  a {@link com.inet.ldap.SearchResultCallbackHandler} object.
   * @return a {@link com.inet.ldap.Page} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  Page pagination(SearchExecutor<SearchResult> executor, Control[] parent, int pageSize, SearchResultCallbackHandler handler) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param name     a {@link javax.naming.Name} object.
   * @param filter   a {@link java.lang.String} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @param parent   an array of {@link javax.naming.ldap.Control} objects.
   * @param pageSize a int.
   * @param handler  a {@link com.inet.ldap.SearchResultCallbackHandler} object.
   * @return a {@link com.inet.ldap.Page} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  Page pagination(Name name, String filter, SearchControls controls, Control[] parent, int pageSize, SearchResultCallbackHandler handler) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param name     a {@link javax.naming.Name} object.
   * @param filter   a {@link java.lang.String} object.
   * @param pageSize a int.
   * @param scope    a int.
   * @param cookie   an array of {@link byte}.
   * @param offset   a int.
   * @param handler  a {@link com.inet.ldap.SearchResultCallbackHandler} object.
   * @return a {@link com.inet.ldap.Page} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  Page pagination(Name name, String filter, int pageSize, int scope, byte[] cookie, int offset, SearchResultCallbackHandler handler) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param name     a {@link java.lang.String} object.
   * @param filter   a {@link java.lang.String} object.
   * @param pageSize a int.
   * @param scope    a int.
   * @param cookie   an array of {@link byte}.
   * @param offset   a int.
   * @param handler  a {@link com.inet.ldap.SearchResultCallbackHandler} object.
   * @return a {@link com.inet.ldap.Page} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  Page pagination(String name, String filter, int pageSize, int scope, byte[] cookie, int offset, SearchResultCallbackHandler handler) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param name     a {@link java.lang.String} object.
   * @param filter   a {@link java.lang.String} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @param parent   an array of {@link javax.naming.ldap.Control} objects.
   * @param pageSize a int.
   * @param handler  a {@link com.inet.ldap.SearchResultCallbackHandler} object.
   * @return a {@link com.inet.ldap.Page} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  Page pagination(String name, String filter, SearchControls controls, Control[] parent, int pageSize, SearchResultCallbackHandler handler) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param name     a {@link javax.naming.Name} object.
   * @param filter   a {@link java.lang.String} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @param handler  a {@link com.inet.ldap.SearchResultCallbackHandler} object.
   */
  void search(Name name, String filter, SearchControls controls, SearchResultCallbackHandler handler);

  /**
   * <p>search.</p>
   *
   * @param name     a {@link javax.naming.Name} object.
   * @param filter   a {@link com.inet.ldap.support.filter.Filter} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @param handler  a {@link com.inet.ldap.SearchResultCallbackHandler} object.
   */
  void search(Name name, Filter filter, SearchControls controls, SearchResultCallbackHandler handler);

  /**
   * <p>search.</p>
   *
   * @param name     a {@link java.lang.String} object.
   * @param filter   a {@link java.lang.String} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @param handler  a {@link com.inet.ldap.SearchResultCallbackHandler} object.
   */
  void search(String name, String filter, SearchControls controls, SearchResultCallbackHandler handler);

  /**
   * <p>search.</p>
   *
   * @param name     a {@link java.lang.String} object.
   * @param filter   a {@link com.inet.ldap.support.filter.Filter} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @param handler  a {@link com.inet.ldap.SearchResultCallbackHandler} object.
   */
  void search(String name, Filter filter, SearchControls controls, SearchResultCallbackHandler handler);

  /**
   * <p>search.</p>
   *
   * @param name    a {@link javax.naming.Name} object.
   * @param filter  a {@link java.lang.String} object.
   * @param scope   a int.
   * @param offset  a boolean.
   * @param handler a {@link com.inet.ldap.SearchResultCallbackHandler} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  void search(Name name, String filter, int scope, boolean offset, SearchResultCallbackHandler handler) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param name    a {@link javax.naming.Name} object.
   * @param filter  a {@link com.inet.ldap.support.filter.Filter} object.
   * @param scope   a int.
   * @param offset  a boolean.
   * @param handler a {@link com.inet.ldap.SearchResultCallbackHandler} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  void search(Name name, Filter filter, int scope, boolean offset, SearchResultCallbackHandler handler) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param name    a {@link java.lang.String} object.
   * @param filter  a {@link java.lang.String} object.
   * @param scope   a int.
   * @param offset  a boolean.
   * @param handler a {@link com.inet.ldap.SearchResultCallbackHandler} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  void search(String name, String filter, int scope, boolean offset, SearchResultCallbackHandler handler) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param name    a {@link java.lang.String} object.
   * @param filter  a {@link com.inet.ldap.support.filter.Filter} object.
   * @param scope   a int.
   * @param offset  a boolean.
   * @param handler a {@link com.inet.ldap.SearchResultCallbackHandler} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  void search(String name, Filter filter, int scope, boolean offset, SearchResultCallbackHandler handler) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param name       a {@link javax.naming.Name} object.
   * @param filter     a {@link java.lang.String} object.
   * @param callback   a {@link com.inet.ldap.SearchResultCallbackHandler} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  void search(Name name, String filter, SearchResultCallbackHandler callback) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param name       a {@link javax.naming.Name} object.
   * @param filter     a {@link com.inet.ldap.support.filter.Filter} object.
   * @param callback   a {@link com.inet.ldap.SearchResultCallbackHandler} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  void search(Name name, Filter filter, SearchResultCallbackHandler callback) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param name       a {@link java.lang.String} object.
   * @param filter     a {@link java.lang.String} object.
   * @param callback   a {@link com.inet.ldap.SearchResultCallbackHandler} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  void search(String name, String filter, SearchResultCallbackHandler callback) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param name       a {@link java.lang.String} object.
   * @param filter     a {@link com.inet.ldap.support.filter.Filter} object.
   * @param callback   a {@link com.inet.ldap.SearchResultCallbackHandler} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  void search(String name, Filter filter, SearchResultCallbackHandler callback) throws DataAccessException;

  /**
   * <p>count.</p>
   *
   * @param distinguishedName a {@link javax.naming.Name} object.
   * @param filter            a {@link java.lang.String} object.
   * @param scope             a int.
   * @param pageSize          a {@link java.lang.String} object.
   * @return a int.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  int count(Name distinguishedName, String filter, int scope, String pageSize) throws DataAccessException;

  /**
   * <p>count.</p>
   *
   * @param distinguishedName a {@link javax.naming.Name} object.
   * @param filter            a {@link com.inet.ldap.support.filter.Filter} object.
   * @param scope             a int.
   * @param pageSize          a {@link java.lang.String} object.
   * @return a int.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  int count(Name distinguishedName, Filter filter, int scope, String pageSize) throws DataAccessException;

  /**
   * <p>count.</p>
   *
   * @param distinguishedName a {@link java.lang.String} object.
   * @param filter            a {@link java.lang.String} object.
   * @param scope             a int.
   * @param pageSize          a {@link java.lang.String} object.
   * @return a int.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  int count(String distinguishedName, String filter, int scope, String pageSize) throws DataAccessException;

  /**
   * <p>count.</p>
   *
   * @param distinguishedName a {@link java.lang.String} object.
   * @param filter            a {@link com.inet.ldap.support.filter.Filter} object.
   * @param scope             a int.
   * @param pageSize          a {@link java.lang.String} object.
   * @return a int.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  int count(String distinguishedName, Filter filter, int scope, String pageSize) throws DataAccessException;

  /**
   * <p>count.</p>
   *
   * @param name     a {@link javax.naming.Name} object.
   * @param filter   a {@link java.lang.String} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @return a int.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  int count(Name name, String filter, SearchControls controls) throws DataAccessException;

  /**
   * <p>count.</p>
   *
   * @param name     a {@link javax.naming.Name} object.
   * @param filter   a {@link com.inet.ldap.support.filter.Filter} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @return a int.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  int count(Name name, Filter filter, SearchControls controls) throws DataAccessException;

  /**
   * <p>count.</p>
   *
   * @param name     a {@link java.lang.String} object.
   * @param filter   a {@link java.lang.String} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @return a int.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  int count(String name, String filter, SearchControls controls) throws DataAccessException;

  /**
   * <p>count.</p>
   *
   * @param name     a {@link java.lang.String} object.
   * @param filter   a {@link com.inet.ldap.support.filter.Filter} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @return a int.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  int count(String name, Filter filter, SearchControls controls) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param name       a {@link javax.naming.Name} object.
   * @param filter     a {@link java.lang.String} object.
   * @param scope      a int.
   * @param callback   a {@link com.inet.ldap.AttributesMapper} object.
   * @return a {@link java.util.List} object.
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> search(Name name, String filter, int scope, AttributesMapper<T> callback) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param name       a {@link javax.naming.Name} object.
   * @param filter     a {@link java.lang.String} object.
   * @param sortKey    a {@link java.lang.String} object.
   * @param controls   a {@link javax.naming.directory.SearchControls} object.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param callback   a {@link com.inet.ldap.AttributesMapper} object.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> pagination(Name name, String filter, String sortKey, SearchControls controls, String offset, int pageNumber, int pageSize, AttributesMapper<T> callback) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param name       a {@link javax.naming.Name} object.
   * @param filter     a {@link java.lang.String} object.
   * @param sortKey    a {@link java.lang.String} object.
   * @param scope      a int.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param callback   a {@link com.inet.ldap.AttributesMapper} object.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> pagination(Name name, String filter, String sortKey, int scope, String offset, int pageNumber, int pageSize, AttributesMapper<T> callback) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param name       a {@link javax.naming.Name} object.
   * @param filter     a {@link java.lang.String} object.
   * @param sortKey    a {@link java.lang.String} object.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param callback   a {@link com.inet.ldap.AttributesMapper} object.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> pagination(Name name, String filter, String sortKey, String offset, int pageNumber, int pageSize, AttributesMapper<T> callback) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param name       a {@link java.lang.String} object.
   * @param filter     a {@link java.lang.String} object.
   * @param sortKey    a {@link java.lang.String} object.
   * @param scope      a int.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param callback   a {@link com.inet.ldap.AttributesMapper} object.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> pagination(String name, String filter, String sortKey, int scope, String offset, int pageNumber, int pageSize, AttributesMapper<T> callback) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param name       a {@link java.lang.String} object.
   * @param filter     a {@link java.lang.String} object.
   * @param sortKey    a {@link java.lang.String} object.
   * @param controls   a {@link javax.naming.directory.SearchControls} object.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param callback   a {@link com.inet.ldap.AttributesMapper} object.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> pagination(String name, String filter, String sortKey, SearchControls controls, String offset, int pageNumber, int pageSize, AttributesMapper<T> callback) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param name       a {@link java.lang.String} object.
   * @param filter     a {@link java.lang.String} object.
   * @param sortKey    a {@link java.lang.String} object.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param callback   a {@link com.inet.ldap.AttributesMapper} object.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> pagination(String name, String filter, String sortKey, String offset, int pageNumber, int pageSize, AttributesMapper<T> callback) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param name       a {@link javax.naming.Name} object.
   * @param filter     a {@link java.lang.String} object.
   * @param sortKey    a {@link java.lang.String} object.
   * @param controls   a {@link javax.naming.directory.SearchControls} object.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param mapper     a {@link com.inet.ldap.ContextMapper} object.
   * @param <T> a T object.
   * @param <V> a V object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T, V extends DirContextOperations> PageResult<T> pagination(Name name, String filter, String sortKey, SearchControls controls, String offset, int pageNumber, int pageSize, ContextMapper<T, V> mapper) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param name       a {@link javax.naming.Name} object.
   * @param filter     a {@link java.lang.String} object.
   * @param sortKey    a {@link java.lang.String} object.
   * @param scope      a int.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param mapper     a {@link com.inet.ldap.ContextMapper} object.
   * @param <T> a T object.
   * @param <V> a V object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T, V extends DirContextOperations> PageResult<T> pagination(Name name, String filter, String sortKey, int scope, String offset, int pageNumber, int pageSize, ContextMapper<T, V> mapper) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param name       a {@link javax.naming.Name} object.
   * @param filter     a {@link java.lang.String} object.
   * @param sortKey    a {@link java.lang.String} object.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param mapper     a {@link com.inet.ldap.ContextMapper} object.
   * @param <T> a T object.
   * @param <V> a V object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T, V extends DirContextOperations> PageResult<T> pagination(Name name, String filter, String sortKey, String offset, int pageNumber, int pageSize, ContextMapper<T, V> mapper) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param name       a {@link java.lang.String} object.
   * @param filter     a {@link java.lang.String} object.
   * @param sortKey    a {@link java.lang.String} object.
   * @param controls   a {@link javax.naming.directory.SearchControls} object.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param mapper     a {@link com.inet.ldap.ContextMapper} object.
   * @param <T> a T object.
   * @param <V> a V object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T, V extends DirContextOperations> PageResult<T> pagination(String name, String filter, String sortKey, SearchControls controls, String offset, int pageNumber, int pageSize, ContextMapper<T, V> mapper) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param name       a {@link java.lang.String} object.
   * @param filter     a {@link java.lang.String} object.
   * @param sortKey    a {@link java.lang.String} object.
   * @param scope      a int.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param mapper     a {@link com.inet.ldap.ContextMapper} object.
   * @param <T> a T object.
   * @param <V> a V object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T, V extends DirContextOperations> PageResult<T> pagination(String name, String filter, String sortKey, int scope, String offset, int pageNumber, int pageSize, ContextMapper<T, V> mapper) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param name       a {@link java.lang.String} object.
   * @param filter     a {@link java.lang.String} object.
   * @param sortKey    a {@link java.lang.String} object.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param mapper     a {@link com.inet.ldap.ContextMapper} object.
   * @param <T> a T object.
   * @param <V> a V object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T, V extends DirContextOperations> PageResult<T> pagination(String name, String filter, String sortKey, String offset, int pageNumber, int pageSize, ContextMapper<T, V> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param distinguishedName a {@link javax.naming.Name} object.
   * @param filter            a {@link com.inet.ldap.support.filter.Filter} object.
   * @param scope             a int.
   * @param mapper            a {@link com.inet.ldap.AttributesMapper} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> search(Name distinguishedName, Filter filter, int scope, AttributesMapper<T> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param name     a {@link java.lang.String} object.
   * @param filter   a {@link java.lang.String} object.
   * @param scope    a int.
   * @param mapper   a {@link com.inet.ldap.AttributesMapper} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> search(String name, String filter, int scope, AttributesMapper<T> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param name     a {@link java.lang.String} object.
   * @param filter   a {@link com.inet.ldap.support.filter.Filter} object.
   * @param scope    a int.
   * @param mapper   a {@link com.inet.ldap.AttributesMapper} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> search(String name, Filter filter, int scope, AttributesMapper<T> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param distinguishedName a {@link javax.naming.Name} object.
   * @param filter            a {@link java.lang.String} object.
   * @param mapper            a {@link com.inet.ldap.AttributesMapper} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> search(Name distinguishedName, String filter, AttributesMapper<T> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param name     a {@link javax.naming.Name} object.
   * @param filter   a {@link com.inet.ldap.support.filter.Filter} object.
   * @param mapper   a {@link com.inet.ldap.AttributesMapper} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> search(Name name, Filter filter, AttributesMapper<T> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param name     a {@link java.lang.String} object.
   * @param filter   a {@link java.lang.String} object.
   * @param mapper   a {@link com.inet.ldap.AttributesMapper} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> search(String name, String filter, AttributesMapper<T> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param name       a {@link java.lang.String} object.
   * @param filter     a {@link com.inet.ldap.support.filter.Filter} object.
   * @param mapper     a {@link com.inet.ldap.AttributesMapper} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> search(String name, Filter filter, AttributesMapper<T> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param name       a {@link javax.naming.Name} object.
   * @param filter     a {@link java.lang.String} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @param mapper     a {@link com.inet.ldap.AttributesMapper} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> search(Name name, String filter, SearchControls controls, AttributesMapper<T> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param name       a {@link javax.naming.Name} object.
   * @param filter     a {@link com.inet.ldap.support.filter.Filter} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @param mapper     a {@link com.inet.ldap.AttributesMapper} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> search(Name name, Filter filter, SearchControls controls, AttributesMapper<T> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param name       a {@link java.lang.String} object.
   * @param filter     a {@link java.lang.String} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @param mapper     a {@link com.inet.ldap.AttributesMapper} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> search(String name, String filter, SearchControls controls, AttributesMapper<T> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param name       a {@link java.lang.String} object.
   * @param filter     a {@link com.inet.ldap.support.filter.Filter} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @param mapper     a {@link com.inet.ldap.AttributesMapper} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> search(String name, Filter filter, SearchControls controls, AttributesMapper<T> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param distinguishedName a {@link javax.naming.Name} object.
   * @param filter            a {@link java.lang.String} object.
   * @param scope             a int.
   * @param mapper            a {@link com.inet.ldap.ContextMapper} object.
   * @param <T> a T object.
   * @param <V> a V object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T, V extends DirContextOperations> List<T> search(Name distinguishedName, String filter, int scope, ContextMapper<T, V> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param distinguishedName a {@link javax.naming.Name} object.
   * @param filter            a {@link com.inet.ldap.support.filter.Filter} object.
   * @param scope             a int.
   * @param mapper            a {@link com.inet.ldap.ContextMapper} object.
   * @param <T> a T object.
   * @param <V> a V object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T, V extends DirContextOperations> List<T> search(Name distinguishedName, Filter filter, int scope, ContextMapper<T, V> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param distinguishedName a {@link java.lang.String} object.
   * @param filter            a {@link java.lang.String} object.
   * @param scope             a int.
   * @param mapper            a {@link com.inet.ldap.ContextMapper} object.
   * @param <T> a T object.
   * @param <V> a V object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T, V extends DirContextOperations> List<T> search(String distinguishedName, String filter, int scope, ContextMapper<T, V> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param distinguishedName a {@link java.lang.String} object.
   * @param filter            a {@link com.inet.ldap.support.filter.Filter} object.
   * @param scope             a int.
   * @param mapper            a {@link com.inet.ldap.ContextMapper} object.
   * @param <T> a T object.
   * @param <V> a V object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T, V extends DirContextOperations> List<T> search(String distinguishedName, Filter filter, int scope, ContextMapper<T, V> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param distinguishedName a {@link javax.naming.Name} object.
   * @param filter            a {@link java.lang.String} object.
   * @param mapper            a {@link com.inet.ldap.ContextMapper} object.
   * @param <T> a T object.
   * @param <V> a V object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T, V extends DirContextOperations> List<T> search(Name distinguishedName, String filter, ContextMapper<T, V> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param distinguishedName a {@link javax.naming.Name} object.
   * @param filter            a {@link com.inet.ldap.support.filter.Filter} object.
   * @param mapper            a {@link com.inet.ldap.ContextMapper} object.
   * @param <T> a T object.
   * @param <V> a V object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T, V extends DirContextOperations> List<T> search(Name distinguishedName, Filter filter, ContextMapper<T, V> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param distinguishedName a {@link java.lang.String} object.
   * @param filter            a {@link java.lang.String} object.
   * @param mapper            a {@link com.inet.ldap.ContextMapper} object.
   * @param <T> a T object.
   * @param <V> a V object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T, V extends DirContextOperations> List<T> search(String distinguishedName, String filter, ContextMapper<T, V> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param distinguishedName a {@link java.lang.String} object.
   * @param filter            a {@link com.inet.ldap.support.filter.Filter} object.
   * @param mapper            a {@link com.inet.ldap.ContextMapper} object.
   * @param <T> a T object.
   * @param <V> a V object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T, V extends DirContextOperations> List<T> search(String distinguishedName, Filter filter, ContextMapper<T, V> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param name       a {@link javax.naming.Name} object.
   * @param filter     a {@link java.lang.String} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @param mapper     a {@link com.inet.ldap.ContextMapper} object.
   * @param <T> a T object.
   * @param <V> a V object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T, V extends DirContextOperations> List<T> search(Name name, String filter, SearchControls controls, ContextMapper<T, V> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param name       a {@link javax.naming.Name} object.
   * @param filter     a {@link com.inet.ldap.support.filter.Filter} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @param mapper     a {@link com.inet.ldap.ContextMapper} object.
   * @param <T> a T object.
   * @param <V> a V object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T, V extends DirContextOperations> List<T> search(Name name, Filter filter, SearchControls controls, ContextMapper<T, V> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param name       a {@link java.lang.String} object.
   * @param filter     a {@link java.lang.String} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @param mapper     a {@link com.inet.ldap.ContextMapper} object.
   * @param <T> a T object.
   * @param <V> a V object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T, V extends DirContextOperations> List<T> search(String name, String filter, SearchControls controls, ContextMapper<T, V> mapper) throws DataAccessException;

  /**
   * <p>search.</p>
   *
   * @param name       a {@link java.lang.String} object.
   * @param filter     a {@link com.inet.ldap.support.filter.Filter} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @param mapper     a {@link com.inet.ldap.ContextMapper} object.
   * @param <T> a T object.
   * @param <V> a V object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T, V extends DirContextOperations> List<T> search(String name, Filter filter, SearchControls controls, ContextMapper<T, V> mapper) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param type       a {@link java.lang.Class} object.
   * @param controls   a {@link javax.naming.directory.SearchControls} object.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> pagination(Class<T> type, SearchControls controls, String offset, int pageNumber, int pageSize) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param type       a {@link java.lang.Class} object.
   * @param scope      a int.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> pagination(Class<T> type, int scope, String offset, int pageNumber, int pageSize) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param type       a {@link java.lang.Class} object.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> pagination(Class<T> type, String offset, int pageNumber, int pageSize) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param name       a {@link javax.naming.Name} object.
   * @param type       a {@link java.lang.Class} object.
   * @param controls   a {@link javax.naming.directory.SearchControls} object.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> pagination(Name name, Class<T> type, SearchControls controls, String offset, int pageNumber, int pageSize) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param name       a {@link javax.naming.Name} object.
   * @param type       a {@link java.lang.Class} object.
   * @param scope      a int.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> pagination(Name name, Class<T> type, int scope, String offset, int pageNumber, int pageSize) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param name       a {@link javax.naming.Name} object.
   * @param type       a {@link java.lang.Class} object.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> pagination(Name name, Class<T> type, String offset, int pageNumber, int pageSize) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param name       a {@link java.lang.String} object.
   * @param type       a {@link java.lang.Class} object.
   * @param controls   a {@link javax.naming.directory.SearchControls} object.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> pagination(String name, Class<T> type, SearchControls controls, String offset, int pageNumber, int pageSize) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param name       a {@link java.lang.String} object.
   * @param type       a {@link java.lang.Class} object.
   * @param scope      a int.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> pagination(String name, Class<T> type, int scope, String offset, int pageNumber, int pageSize) throws DataAccessException;

  /**
   * <p>pagination.</p>
   *
   * @param name       a {@link java.lang.String} object.
   * @param type       a {@link java.lang.Class} object.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> pagination(String name, Class<T> type, String offset, int pageNumber, int pageSize) throws DataAccessException;

  /**
   * <p>paginationWithContext.</p>
   *
   * @param type       a {@link java.lang.Class} object.
   * @param controls   a {@link javax.naming.directory.SearchControls} object.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> paginationWithContext(Class<T> type, SearchControls controls, String offset, int pageNumber, int pageSize) throws DataAccessException;

  /**
   * <p>paginationWithContext.</p>
   *
   * @param type       a {@link java.lang.Class} object.
   * @param scope      a int.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> paginationWithContext(Class<T> type, int scope, String offset, int pageNumber, int pageSize) throws DataAccessException;

  /**
   * <p>paginationWithContext.</p>
   *
   * @param type       a {@link java.lang.Class} object.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> paginationWithContext(Class<T> type, String offset, int pageNumber, int pageSize) throws DataAccessException;

  /**
   * <p>paginationWithContext.</p>
   *
   * @param name       a {@link javax.naming.Name} object.
   * @param type       a {@link java.lang.Class} object.
   * @param controls   a {@link javax.naming.directory.SearchControls} object.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> paginationWithContext(Name name, Class<T> type, SearchControls controls, String offset, int pageNumber, int pageSize) throws DataAccessException;

  /**
   * <p>paginationWithContext.</p>
   *
   * @param name       a {@link javax.naming.Name} object.
   * @param type       a {@link java.lang.Class} object.
   * @param scope      a int.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> paginationWithContext(Name name, Class<T> type, int scope, String offset, int pageNumber, int pageSize) throws DataAccessException;

  /**
   * <p>paginationWithContext.</p>
   *
   * @param name       a {@link javax.naming.Name} object.
   * @param type       a {@link java.lang.Class} object.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> paginationWithContext(Name name, Class<T> type, String offset, int pageNumber, int pageSize) throws DataAccessException;

  /**
   * <p>paginationWithContext.</p>
   *
   * @param name       a {@link java.lang.String} object.
   * @param type       a {@link java.lang.Class} object.
   * @param controls   a {@link javax.naming.directory.SearchControls} object.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> paginationWithContext(String name, Class<T> type, SearchControls controls, String offset, int pageNumber, int pageSize) throws DataAccessException;

  /**
   * <p>paginationWithContext.</p>
   *
   * @param name       a {@link java.lang.String} object.
   * @param type       a {@link java.lang.Class} object.
   * @param scope      a int.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> paginationWithContext(String name, Class<T> type, int scope, String offset, int pageNumber, int pageSize) throws DataAccessException;

  /**
   * <p>paginationWithContext.</p>
   *
   * @param name       a {@link java.lang.String} object.
   * @param type       a {@link java.lang.Class} object.
   * @param offset     a {@link java.lang.String} object.
   * @param pageNumber a int.
   * @param pageSize   a int.
   * @param <T> a T object.
   * @return a {@link com.inet.ldap.PageResult} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> PageResult<T> paginationWithContext(String name, Class<T> type, String offset, int pageNumber, int pageSize) throws DataAccessException;

  /**
   * <p>load.</p>
   *
   * @param type     a {@link java.lang.Class} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> load(Class<T> type, SearchControls controls) throws DataAccessException;

  /**
   * <p>load.</p>
   *
   * @param name     a {@link java.lang.String} object.
   * @param type     a {@link java.lang.Class} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> load(String name, Class<T> type, SearchControls controls) throws DataAccessException;

  /**
   * <p>load.</p>
   *
   * @param name     a {@link javax.naming.Name} object.
   * @param type     a {@link java.lang.Class} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> load(Name name, Class<T> type, SearchControls controls) throws DataAccessException;

  /**
   * <p>load.</p>
   *
   * @param type  a {@link java.lang.Class} object.
   * @param scope a int.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> load(Class<T> type, int scope) throws DataAccessException;

  /**
   * <p>load.</p>
   *
   * @param name  a {@link java.lang.String} object.
   * @param type  a {@link java.lang.Class} object.
   * @param scope a int.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> load(String name, Class<T> type, int scope) throws DataAccessException;

  /**
   * <p>load.</p>
   *
   * @param name  a {@link javax.naming.Name} object.
   * @param type  a {@link java.lang.Class} object.
   * @param scope a int.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> load(Name name, Class<T> type, int scope) throws DataAccessException;

  /**
   * <p>load.</p>
   *
   * @param name a {@link java.lang.String} object.
   * @param type a {@link java.lang.Class} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> load(String name, Class<T> type) throws DataAccessException;

  /**
   * <p>load.</p>
   *
   * @param name a {@link javax.naming.Name} object.
   * @param type a {@link java.lang.Class} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> load(Name name, Class<T> type) throws DataAccessException;

  /**
   * <p>load.</p>
   *
   * @param type a {@link java.lang.Class} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> load(Class<T> type) throws DataAccessException;

  /**
   * <p>loadWithContext.</p>
   *
   * @param type     a {@link java.lang.Class} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> loadWithContext(Class<T> type, SearchControls controls) throws DataAccessException;

  /**
   * <p>loadWithContext.</p>
   *
   * @param name     a {@link java.lang.String} object.
   * @param type     a {@link java.lang.Class} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> loadWithContext(String name, Class<T> type, SearchControls controls) throws DataAccessException;

  /**
   * <p>loadWithContext.</p>
   *
   * @param name     a {@link javax.naming.Name} object.
   * @param type     a {@link java.lang.Class} object.
   * @param controls a {@link javax.naming.directory.SearchControls} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> loadWithContext(Name name, Class<T> type, SearchControls controls) throws DataAccessException;

  /**
   * <p>loadWithContext.</p>
   *
   * @param type  a {@link java.lang.Class} object.
   * @param scope a int.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> loadWithContext(Class<T> type, int scope) throws DataAccessException;

  /**
   * <p>loadWithContext.</p>
   *
   * @param name  a {@link java.lang.String} object.
   * @param type  a {@link java.lang.Class} object.
   * @param scope a int.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> loadWithContext(String name, Class<T> type, int scope) throws DataAccessException;

  /**
   * <p>loadWithContext.</p>
   *
   * @param name  a {@link javax.naming.Name} object.
   * @param type  a {@link java.lang.Class} object.
   * @param scope a int.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> loadWithContext(Name name, Class<T> type, int scope) throws DataAccessException;

  /**
   * <p>loadWithContext.</p>
   *
   * @param type a {@link java.lang.Class} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> loadWithContext(Class<T> type) throws DataAccessException;

  /**
   * <p>loadWithContext.</p>
   *
   * @param name a {@link java.lang.String} object.
   * @param type a {@link java.lang.Class} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> loadWithContext(String name, Class<T> type) throws DataAccessException;

  /**
   * <p>loadWithContext.</p>
   *
   * @param name a {@link javax.naming.Name} object.
   * @param type a {@link java.lang.Class} object.
   * @param <T> a T object.
   * @return a {@link java.util.List} object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T> List<T> loadWithContext(Name name, Class<T> type) throws DataAccessException;

  /**
   * <p>login.</p>
   *
   * @param entity a T object.
   * @param passwd a {@link java.lang.String} object.
   * @return a boolean.
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> boolean login(T entity, String passwd) throws DataAccessException;

  /**
   * <p>login.</p>
   *
   * @param entity a T object.
   * @param passwd an array of {@link byte}.
   * @return a boolean.
   * @param <T> a T object.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  <T extends LdapObject> boolean login(T entity, byte[] passwd) throws DataAccessException;

  /**
   * <p>login.</p>
   *
   * @param userName a {@link java.lang.String} object.
   * @param passwd   a {@link java.lang.String} object.
   * @return a boolean.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  boolean login(String userName, String passwd) throws DataAccessException;

  /**
   * <p>login.</p>
   *
   * @param userName a {@link java.lang.String} object.
   * @param passwd   an array of {@link byte}.
   * @return a boolean.
   * @throws com.inet.base.exception.DataAccessException if any.
   */
  boolean login(String userName, byte[] passwd) throws DataAccessException;
}
