/*
 * Implements the shared LDAP create, read, update, delete, bind, rename and attribute-modification
 * operations on top of an OperatorContext that supplies the JNDI DirContext. Each public overload
 * first resolves a distinguished name (from a Name, a String or the LdapObject itself through
 * MapperUtils), asserts it is present, and delegates to a protected helper. The helper calls the
 * subclass's validateContext, then wraps one DirContext call in a ContextExecutor run through the
 * context's read-only or read-write execution. Any NamingException is turned into a
 * DataAccessException by the exception translator. "WithContext" variants move data through
 * DirContextAdapter/DirContextOperations objects, while the others use raw Attributes and
 * ModificationItem arrays.
 */
package com.inet.ldap.base;

import com.inet.base.exception.DataAccessException;
import com.inet.base.util.Assert;
import com.inet.base.util.StringUtils;
import com.inet.ldap.AttributesMapper;
import com.inet.ldap.ContextExecutor;
import com.inet.ldap.ContextMapper;
import com.inet.ldap.LdapCrudOperators;
import com.inet.ldap.LdapObject;
import com.inet.ldap.OperatorContext;
import com.inet.ldap.exception.DefaultNamingExceptionTranslator;
import com.inet.ldap.exception.NamingExceptionTranslator;
import com.inet.ldap.support.DirContextAdapter;
import com.inet.ldap.support.DirContextOperations;
import com.inet.ldap.support.DistinguishedName;
import com.inet.ldap.util.MapperUtils;

import javax.naming.Binding;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

import org.apache.log4j.Logger;

/**
 * The {@link AbstractLdapCrudOperators} to implementation base for
 * {@link LdapCrudOperators}.
 * 
 */
public abstract class AbstractLdapCrudOperators implements LdapCrudOperators {

  /**
   * Shared by all instances; every debug message is guarded by isDebugEnabled, so the string
   * concatenation with names and attributes only happens when debug logging is on.
   */
  private static final Logger LOG = Logger.getLogger( AbstractLdapCrudOperators.class );

  /**
   * Source of the DirContext for every operation: helpers hand it a ContextExecutor and pick
   * executeReadOnly or executeReadWrite. The field is read when each operation runs, so a later
   * setContext affects operations started afterwards.
   */
  private OperatorContext context;

  /**
   * Converts each caught NamingException into the DataAccessException thrown to callers; it is
   * never null because both the constructor and the setter substitute a default when given null.
   */
  private NamingExceptionTranslator exceptionTranslator;

  /**
   * Create {@link AbstractLdapCrudOperators} with the {@link OperatorContext}
   * and {@link NamingExceptionTranslator}.
   *
   * @param context the {@link OperatorContext} object
   * @param translator the {@link NamingExceptionTranslator} object
   */
  protected AbstractLdapCrudOperators( OperatorContext context, NamingExceptionTranslator translator ) {
    // Stored without checks; whether the context is usable is left to validateContext, which the
    // operations call before touching it.
    this.context = context;
    // Goes through the setter instead of assigning the field, so a null translator is replaced by
    // a DefaultNamingExceptionTranslator here as well.
    setExceptionTranslator( translator );
  }

  /**
   * Set the {@link OperatorContext} object.
   *
   * @param context the {@link OperatorContext} object
   */
  public void setContext( OperatorContext context ) {
    this.context = context;
  }

  /**
   * Return the {@link OperatorContext} object.
   *
   * @return the {@link OperatorContext} object
   */
  public OperatorContext getContext() {
    return context;
  }

  /**
   * Set the {@link NamingExceptionTranslator}; a
   * {@link DefaultNamingExceptionTranslator} is used when null is given.
   *
   * @param exceptionTranslator the {@link NamingExceptionTranslator} object
   */
  public void setExceptionTranslator( NamingExceptionTranslator exceptionTranslator ) {
    // Replacing null with the default keeps getExceptionTranslator().translator(...)
    // dereferenceable in every catch block of this class.
    if ( exceptionTranslator != null ) {
      this.exceptionTranslator = exceptionTranslator;
    } else {
      this.exceptionTranslator = new DefaultNamingExceptionTranslator();
    }

  }

  /**
   * Return the {@link NamingExceptionTranslator} object.
   *
   * @return the {@link NamingExceptionTranslator} object
   */
  public NamingExceptionTranslator getExceptionTranslator() {
    return exceptionTranslator;
  }

  /**
   * Insert an {@link LdapObject} object to the LDAP with the given
   * distinguished name and {@link DirContext} context.
   *
   * @param distinguishedName the distinguished name
   * @param object the {@link LdapObject} object
   * @throws {@link DataAccessException }
   */
  protected <T extends LdapObject> void insertToLdapWithContext( final Name distinguishedName, final T object )
          throws DataAccessException {
    // Validation runs before the object is mapped, so an unusable context fails before any
    // conversion work is done.
    validateContext();
    if ( LOG.isDebugEnabled() ) {
      LOG.debug( "Insert object to LDAP with distinguished name: {" + distinguishedName + "}." );
    }
    // The adapter carries the target name and is filled with the object's values by buildContext;
    // it is then bound as the entry object itself, so the entry's attributes come from the adapter
    // rather than from a separate Attributes argument.
    final DirContextAdapter contextOperations = new DirContextAdapter( distinguishedName );
    MapperUtils.buildContext( contextOperations, object );
    try {
      // The executor has nothing to return, so it yields null; only a NamingException from bind
      // matters and is translated below.
      context.executeReadWrite( new ContextExecutor<T>() {

        @Override
        public T executeWithContext( DirContext ctx ) throws NamingException {
          ctx.bind( distinguishedName, contextOperations );
          return null;
        }
      } );
    } catch ( NamingException ex ) {
      // The translator returns the exception rather than throwing it, so it is thrown here;
      // callers therefore only ever see DataAccessException from this method.
      throw getExceptionTranslator().translator( ex );
    }

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends LdapObject> void insertWithContext( final Name distinguished, final T object )
          throws DataAccessException {
    // The name is built from the given Name together with the object; a null result stops the
    // insert before any server work.
    Name name = MapperUtils.buildDistinguished( distinguished, object );
    Assert.isNotNull( name, "The object distinguished name must not be null." );
    insertToLdapWithContext( name, object );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends LdapObject> void insertWithContext( final String distinguished, final T object )
          throws DataAccessException {
    // Same as the Name overload, but the distinguished name starts as a String.
    Name name = MapperUtils.buildDistinguished( distinguished, object );
    Assert.isNotNull( name, "The object distinguished name must not be null." );
    insertToLdapWithContext( name, object );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends LdapObject> void insertWithContext( final T object ) throws DataAccessException {
    // Here the name comes from the object alone, so the object must carry enough naming
    // information for MapperUtils to build it.
    Name name = MapperUtils.buildDistinguished( object );
    Assert.isNotNull( name, "The object distinguished name must not be null." );
    insertToLdapWithContext( name, object );
  }

  /**
   * Insert the {@link LdapObject} without {@link DirContextOperations} Object
   * to LDAP.
   *
   * @param distinguishedName the distinguished name
   * @param object the {@link LdapObject} object
   * @throws DataAccessException
   */
  protected <T extends LdapObject> void insertToLdapWithoutContext( final Name distinguishedName, final T object )
          throws DataAccessException {
    // Same steps as the adapter-based insert, but the entry is described by a plain Attributes
    // set.
    validateContext();
    if ( LOG.isDebugEnabled() ) {
      LOG.debug( "Insert object to LDAP with distinguished name: {" + distinguishedName + "}." );
    }
    // A null result means MapperUtils could not turn the object into attributes; the insert stops
    // with a DataAccessException before contacting the server.
    final Attributes attributes = MapperUtils.buildAttributes( object );
    if ( attributes == null ) {
      throw new DataAccessException( "Can not build the LDAP attributes from the object: {" + object + "}." );
    }
    try {
      context.executeReadWrite( new ContextExecutor<T>() {

        @Override
        public T executeWithContext( DirContext ctx ) throws NamingException {
          // Binding a null object with explicit attributes creates the entry from those attributes
          // only.
          ctx.bind( distinguishedName, null, attributes );
          return null;
        }

      } );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  /**
   * Validate the {@link OperatorContext} before execute any action.
   * 
   */
  protected abstract void validateContext() throws DataAccessException;

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends LdapObject> void insert( Name distinguished, T object ) throws DataAccessException {
    // The plain insert overloads take the attributes-only path, while the insertWithContext
    // overloads take the adapter path; both resolve and check the name the same way.
    Name name = MapperUtils.buildDistinguished( distinguished, object );
    Assert.isNotNull( name, "The given object distinguished name must not be null." );
    insertToLdapWithoutContext( name, object );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends LdapObject> void insert( String distinguished, T object ) throws DataAccessException {
    Name name = MapperUtils.buildDistinguished( distinguished, object );
    Assert.isNotNull( name, "The given object distinguished name must not be null." );
    insertToLdapWithoutContext( name, object );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends LdapObject> void insert( T object ) throws DataAccessException {
    Name name = MapperUtils.buildDistinguished( object );
    Assert.isNotNull( name, "The given object distinguished name must not be null." );
    insertToLdapWithoutContext( name, object );
  }

  /**
   * Update the {@link LdapObject} object without {@link DirContextOperations}
   * to the LDAP with the given distinguished name.
   * 
   * @param distinguished the distinguished name
   * @param object the {@link LdapObject} object
   */
  protected <T extends LdapObject> void updateToLdapWithoutContext( final Name distinguished, final T object )
          throws DataAccessException {
    // Unlike the adapter-based update, this path never reads the current entry first.
    validateContext();
    if ( LOG.isDebugEnabled() ) {
      LOG.debug( "Update object information to LDAP from the given distinguished name: {" + distinguished + "}." );
    }
    // The modifications are derived from the object alone, and the whole array is sent in a single
    // modifyAttributes call.
    final ModificationItem[] items = MapperUtils.buildModifiedItems( object );
    try {
      context.executeReadWrite( new ContextExecutor<T>() {
        @Override
        public T executeWithContext( DirContext ctx ) throws NamingException {
          ctx.modifyAttributes( distinguished, items );
          return null;
        }
      } );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends LdapObject> void update( Name distinguished, T object ) throws DataAccessException {
    Name name = MapperUtils.buildDistinguished( distinguished, object );
    Assert.isNotNull( name, "The object information distinguished name must not be null." );
    updateToLdapWithoutContext( name, object );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends LdapObject> void update( String distinguished, T object ) throws DataAccessException {
    Name name = MapperUtils.buildDistinguished( distinguished, object );
    Assert.isNotNull( name, "The object information distinguished name must not be null." );
    updateToLdapWithoutContext( name, object );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends LdapObject> void update( T object ) throws DataAccessException {
    Name name = MapperUtils.buildDistinguished( object );
    Assert.isNotNull( name, "The object information distinguished name must not be null." );
    updateToLdapWithoutContext( name, object );
  }

  /**
   * Execute lookup operation for the distinguished name and return the
   * {@link Object} object.
   *
   * @param distinguished The distinguished name to search.
   * @return the {@link Object}
   * @throws NamingException
   */
  protected Object lookupContext( final Name distinguished ) throws NamingException {
    // A read-only execution that returns whatever the provider yields for the name; it does not
    // validate the context itself, so its caller must.
    return context.executeReadOnly( new ContextExecutor<Object>() {
      @Override
      public Object executeWithContext( DirContext ctx ) throws NamingException {
        return ctx.lookup( distinguished );
      }

    } );
  }

  /**
   * Update {@link LdapObject} object to LDAP with the {@link DirContext} and
   * the given distinguished name.
   * 
   * @param distinguished the distinguished name
   * @param object the {@link LdapObject} object
   */
  protected <T extends LdapObject> void updateToLdapWithContext( final Name distinguished, final T object )
          throws DataAccessException {
    validateContext();
    if ( LOG.isDebugEnabled() ) {
      LOG.debug( "Update object information to LDAP from the given distinguished name: {" + distinguished + "}." );
    }
    try {
      // The current entry is read first so the object's values are applied onto an existing
      // DirContextOperations, and only the modification items it then reports are written. Reading
      // and writing happen in two separate executions.
      Object obj = lookupContext( distinguished );
      // A missing or non-DirContextOperations result is raised as a DataAccessException directly;
      // it is not a NamingException, so the catch below lets it pass untranslated.
      if ( obj == null || ! ( obj instanceof DirContextOperations ) ) {
        String message = "Could not lookup the DirContextOperations for: {" + distinguished + "}.";
        throw new DataAccessException( message );
      }
      final DirContextOperations dirCtxOperations = ( DirContextOperations ) obj;
      MapperUtils.buildContext( dirCtxOperations, object );
      // The write uses read-write execution, whereas the lookup above used read-only execution.
      context.executeReadWrite( new ContextExecutor<T>() {

        @Override
        public T executeWithContext( DirContext ctx ) throws NamingException {
          ctx.modifyAttributes( distinguished, dirCtxOperations.getModificationItems() );
          return null;
        }
      } );

    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends LdapObject> void updateWithContext( Name distinguished, T object ) throws DataAccessException {
    Name name = MapperUtils.buildDistinguished( distinguished, object );
    Assert.isNotNull( name, "The given object information distinguished name must not be null." );
    updateToLdapWithContext( name, object );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends LdapObject> void updateWithContext( String distinguished, T object ) throws DataAccessException {
    Name name = MapperUtils.buildDistinguished( distinguished, object );
    Assert.isNotNull( name, "The given object information distinguished name must not be null." );
    updateToLdapWithContext( name, object );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends LdapObject> void updateWithContext( T object ) throws DataAccessException {
    Name name = MapperUtils.buildDistinguished( object );
    Assert.isNotNull( name, "The given object information distinguished name must not be null." );
    updateToLdapWithContext( name, object );
  }

  /**
   * Close the {@link NamingEnumeration} object.
   * 
   * @param enumeration the {@link NamingEnumeration} object.
   */
  protected <T> void close( NamingEnumeration<T> enumeration ) {
    // Accepting null lets finally blocks call this unconditionally; a failure on close is only
    // logged as a warning, so it cannot replace the exception of the operation being cleaned up.
    if ( enumeration != null ) {
      try {
        enumeration.close();
      } catch ( NamingException e ) {
        LOG.warn( "Could not close the given NamingEnumeration.", e );
      }
    }
  }

  /**
   * Delete object information associate with the given distinguished name.
   * 
   * @param dirContext the {@link DirContext} object.
   * @param distinguished the distinguished name.
   * @throws NamingException
   */
  protected void delete( DirContext dirContext, DistinguishedName distinguished ) throws NamingException {
    // Raw type, so each element is cast to Binding below.
    NamingEnumeration enumeration = null;
    try {
      // listBindings yields only the immediate children of the entry, with names relative to it.
      enumeration = dirContext.listBindings( distinguished );
      while ( enumeration.hasMore() ) {
        Binding binding = ( Binding ) enumeration.next();
        // Each child name is relative to the parent, so prepending the parent name gives a full
        // name that the same DirContext can resolve.
        DistinguishedName childName = new DistinguishedName( binding.getName() );
        childName.prepend( distinguished );
        // Depth-first recursion: each child's whole subtree is removed before the loop moves on.
        // For A with child B that has child C, the unbind order is C, then B, then A.
        delete( dirContext, childName );
      }
      // The parent is unbound only after all its children are gone, because a non-leaf entry
      // generally cannot be unbound.
      dirContext.unbind( distinguished );
    } finally {
      // Each recursion level closes its own enumeration here, after its children and its own entry
      // have been processed, including when a deletion throws.
      if ( enumeration != null ) {
        close( enumeration );
      }
    }
  }

  /**
   * Delete object associate with the give distinguished name. The recursive
   * attribute is indicate that we delete object with or without child node.
   * 
   * @param distinguished the distinguished name
   * @param recursive true for delete child node, otherwise false
   * @throws NamingException
   */
  protected void delete( final Name distinguished, final boolean recursive ) throws NamingException {
    // This overload lets NamingException escape untranslated; the public delete overloads catch
    // and translate it.
    validateContext();
    if ( LOG.isDebugEnabled() ) {
      LOG.debug( "Delete object associate to the distinguished name: {" + distinguished + "}." );
    }
    context.executeReadWrite( new ContextExecutor<Object>() {
      @Override
      public Object executeWithContext( DirContext ctx ) throws NamingException {
        // Both branches run inside the one read-write execution, so a recursive delete uses a
        // single DirContext for the whole tree walk.
        if ( recursive ) {
          // Wrapped in a DistinguishedName because the tree walk needs prepend to build child
          // names.
          delete( ctx, new DistinguishedName( distinguished ) );
        } else {
          ctx.unbind( distinguished );
        }
        return null;
      }
    } );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends LdapObject> void delete( Name distinguished, T object, boolean recursive )
          throws DataAccessException {
    // The name is resolved from the given Name and the object; the object is used only to resolve
    // the name, not to check the entry's contents.
    Name name = MapperUtils.buildDistinguished( distinguished, object );
    Assert.isNotNull( name, "The given object information distinguished name must not be null." );
    try {
      delete( name, recursive );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends LdapObject> void delete( Name distinguished, T object ) throws DataAccessException {
    // Defaults to non-recursive: only the entry itself is unbound, with no walk over its children.
    delete( distinguished, object, false );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends LdapObject> void delete( String distinguished, T object, boolean recursive )
          throws DataAccessException {
    // Same as the Name overload, starting from a String name.
    Name name = MapperUtils.buildDistinguished( distinguished, object );
    Assert.isNotNull( name, "The given object information distinguished name must not be null." );
    try {
      delete( name, recursive );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends LdapObject> void delete( String distinguished, T object ) throws DataAccessException {
    // Non-recursive default for the String form.
    delete( distinguished, object, false );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends LdapObject> void delete( T object, boolean recursive ) throws DataAccessException {
    // The name comes from the object alone.
    Name name = MapperUtils.buildDistinguished( object );
    Assert.isNotNull( name, "The given object information distinguished name must not be null." );
    try {
      delete( name, recursive );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends LdapObject> void delete( T object ) throws DataAccessException {
    // Non-recursive default for the object-only form.
    delete( object, false );
  }

  /**
   * Lookup the specific object without {@link DirContext} object.
   * 
   * @param distinguished the {@link Name} object
   * @param mapped the {@link AttributesMapper} object
   * @return the object
   * @throws NamingException
   */
  protected <T> T lookupObjectWithoutContext( final Name distinguished, final AttributesMapper<T> mapped )
          throws NamingException {
    // Validation sits in this shared helper, so every attribute-based lookup validates through it.
    validateContext();
    return context.executeReadOnly( new ContextExecutor<T>() {

      @Override
      public T executeWithContext( DirContext ctx ) throws NamingException {
        // Fetches the entry's attributes, which the mapper converts into the result; whatever the
        // mapper returns, including null, is returned unchanged.
        Attributes attributes = ctx.getAttributes( distinguished );
        return mapped.mapFromAttributes( attributes );
      }

    } );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T> T lookup( Name distinguished, AttributesMapper<T> mapper ) throws DataAccessException {
    // Both the name and the mapper must be present before any server work.
    Assert.isNotNull( distinguished, "The given object distinguished name must not be null." );
    Assert.isNotNull( mapper, "The given object attributes mapper must not be null." );
    try {
      return lookupObjectWithoutContext( distinguished, mapper );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T> T lookup( Name distinguished, Class<T> requiredType ) throws DataAccessException {
    // The mapper is derived from the required type before the name is checked; a null mapper means
    // MapperUtils has no mapping for that type.
    AttributesMapper<T> mapper = MapperUtils.attributesMapper( requiredType );
    Assert.isNotNull( distinguished, "The given object distinguished name must not be null." );
    Assert.isNotNull( mapper, "The given object attributes mapped must not be null." );
    try {
      return lookupObjectWithoutContext( distinguished, mapper );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends LdapObject> T lookup( Name distinguished, T object ) throws DataAccessException {
    Name name = MapperUtils.buildDistinguished( distinguished, object );
    Assert.isNotNull( name, "The given object distinguished name must not be null." );
    // Only the object's runtime class is used to build the mapper. The result is a new value
    // produced by the mapper, and the passed object is not filled in. The cast is unchecked
    // because getClass returns a wildcard Class.
    AttributesMapper<T> mapper = MapperUtils.attributesMapper( ( Class<T> ) object.getClass() );
    Assert.isNotNull( mapper, "The given object attributes mapped must not be null." );
    try {
      return lookupObjectWithoutContext( name, mapper );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends LdapObject> T lookup( String distinguished, T object ) throws DataAccessException {
    Name name = MapperUtils.buildDistinguished( distinguished, object );
    Assert.isNotNull( name, "The given object distinguished name must not be null." );
    // Same as the Name overload, with the name built from a String and the object.
    AttributesMapper<T> mapper = MapperUtils.attributesMapper( ( Class<T> ) object.getClass() );
    Assert.isNotNull( mapper, "The given object attributes mapped must not be null." );
    try {
      return lookupObjectWithoutContext( name, mapper );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends LdapObject> T lookup( T object ) throws DataAccessException {
    Name name = MapperUtils.buildDistinguished( object );
    Assert.isNotNull( name, "The given object distinguished name must not be null." );
    // The name and the mapper type both come from the object itself.
    AttributesMapper<T> mapper = MapperUtils.attributesMapper( ( Class<T> ) object.getClass() );
    Assert.isNotNull( mapper, "The given object attributes mapped must not be null." );
    try {
      return lookupObjectWithoutContext( name, mapper );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T> T lookup( String distinguished, AttributesMapper<T> mapper ) throws DataAccessException {
    // hasLength rejects both null and the empty string before the DistinguishedName is
    // constructed.
    Assert.hasLength( distinguished, "The given object distinguished name must not be null or empty." );
    Assert.isNotNull( mapper, "The given object attributes mapped must not be null." );
    try {
      return lookupObjectWithoutContext( new DistinguishedName( distinguished ), mapper );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T> T lookup( String distinguished, Class<T> requiredType ) throws DataAccessException {
    Assert.hasLength( distinguished, "The given object distinguished name must not be null or empty." );
    // The mapper is derived from the required type; a null mapper means that type cannot be
    // mapped.
    AttributesMapper<T> mapper = MapperUtils.attributesMapper( requiredType );
    Assert.isNotNull( mapper, "The given object attributes mapped must not be null." );
    try {
      return lookupObjectWithoutContext( new DistinguishedName( distinguished ), mapper );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  /**
   * Lookup specific object with the specific {@link ContextMapper} object and
   * {@link DirContextOperations} implementation.
   * 
   * @param distinguished the {@link Name} object
   * @param mapped the {@link ContextMapper} object
   * @return the object
   * @throws NamingException
   */
  @SuppressWarnings( "unchecked" )
  protected <T, V extends DirContextOperations> T lookupObjectWithContext( final Name distinguished,
          final ContextMapper<T, V> mapped ) throws NamingException {
    // Validation happens in the helper, so all ContextMapper-based lookups share it.
    validateContext();
    return context.executeReadOnly( new ContextExecutor<T>() {

      @Override
      public T executeWithContext( DirContext ctx ) throws NamingException {
        // Returns the object the provider binds for the entry, which must be a
        // DirContextOperations for mapping to proceed.
        Object obj = ctx.lookup( distinguished );
        // A null or non-DirContextOperations result is logged and raised as a
        // NameNotFoundException. Being a NamingException, it flows through the same translator as
        // a genuinely missing entry.
        if ( obj == null || ! ( obj instanceof DirContextOperations ) ) {
          String errorMessage = "The given entry with distinguished name {" + distinguished
                  + "} does not exist or not instance of DirContextOperions: {" + obj + "}.";
          LOG.error( errorMessage );
          throw new NameNotFoundException( errorMessage );
        }
        // The cast to V is unchecked, so here the object is only known to be a
        // DirContextOperations, not the mapper's declared subtype.
        return mapped.mapFromContext( ( V ) obj );
      }
    } );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T, V extends DirContextOperations> T lookup( Name distinguished, ContextMapper<T, V> mapper )
          throws DataAccessException {
    // Both the name and the mapper must be present before any lookup.
    Assert.isNotNull( distinguished, "The given object information distinguished name must not be null." );
    Assert.isNotNull( mapper, "The given ContextMapper object must not be null." );
    try {
      return lookupObjectWithContext( distinguished, mapper );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T, V extends DirContextOperations> T lookup( String distinguished, ContextMapper<T, V> mapper )
          throws DataAccessException {
    // Rejects a null or empty String name before it becomes a DistinguishedName.
    Assert.hasLength( distinguished, "The given object distinguished name must not be null or empty." );
    Assert.isNotNull( mapper, "The given ContextMapper object must not be null." );
    try {
      return lookupObjectWithContext( new DistinguishedName( distinguished ), mapper );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings( "unchecked" )
  public <T> T lookupWithContext( Name distinguished, Class<T> requiredType ) throws DataAccessException {
    // MapperUtils returns a mapper for the type; the cast fixes its context type to
    // DirContextOperations so it fits lookupObjectWithContext.
    ContextMapper<T, DirContextOperations> mapper = ( ContextMapper<T, DirContextOperations> ) MapperUtils
            .contextMapper( requiredType );
    Assert.isNotNull( mapper, "The ContextMapper object must not be null." );
    try {
      return lookupObjectWithContext( distinguished, mapper );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings( "unchecked" )
  public <T extends LdapObject> T lookupWithContext( Name distinguished, T object ) throws DataAccessException {
    // The name is resolved from the given Name and the object, and the mapper from the object's
    // runtime class.
    Name name = MapperUtils.buildDistinguished( distinguished, object );
    Assert.isNotNull( name, "The given object distinguished name must not be null." );
    ContextMapper<T, DirContextOperations> mapper = ( ContextMapper<T, DirContextOperations> ) MapperUtils
            .contextMapper( object.getClass() );
    Assert.isNotNull( mapper, "The ContextMapper object must not be null." );
    try {
      return lookupObjectWithContext( name, mapper );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings( "unchecked" )
  public <T> T lookupWithContext( String distinguished, Class<T> requiredType ) throws DataAccessException {
    // Rejects a null or empty name before building the mapper and the DistinguishedName.
    Assert.hasLength( distinguished, "The given object distinguished name must not be null or empty." );
    ContextMapper<T, DirContextOperations> mapper = ( ContextMapper<T, DirContextOperations> ) MapperUtils
            .contextMapper( requiredType );
    Assert.isNotNull( mapper, "The ContextMapper object must not be null." );
    try {
      return lookupObjectWithContext( new DistinguishedName( distinguished ), mapper );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings( "unchecked" )
  public <T extends LdapObject> T lookupWithContext( String distinguished, T object ) throws DataAccessException {
    // Same resolution as the Name variant, starting from a String.
    Name name = MapperUtils.buildDistinguished( distinguished, object );
    Assert.isNotNull( name, "The given object distinguished name must not be null." );
    ContextMapper<T, DirContextOperations> mapper = ( ContextMapper<T, DirContextOperations> ) MapperUtils
            .contextMapper( object.getClass() );
    Assert.isNotNull( mapper, "The ContextMapper object must not be null." );
    try {
      return lookupObjectWithContext( name, mapper );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings( "unchecked" )
  public <T extends LdapObject> T lookupWithContext( T object ) throws DataAccessException {
    // The name and the mapper both come from the object alone.
    Name name = MapperUtils.buildDistinguished( object );
    Assert.isNotNull( name, "The given object distinguished name must not be null." );
    ContextMapper<T, DirContextOperations> mapper = ( ContextMapper<T, DirContextOperations> ) MapperUtils
            .contextMapper( object.getClass() );
    Assert.isNotNull( mapper, "The ContextMapper object must not be null." );
    try {
      return lookupObjectWithContext( name, mapper );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends DirContext> void bind( final Name distinguished, final T context, final Attributes attributes )
          throws DataAccessException {
    // The name and the attributes are required; the object to bind is not checked and may be null.
    Assert.isNotNull( distinguished, "The given object distinguished name must not be null." );
    Assert.isNotNull( attributes, "The given list of object attribute must not be null." );
    validateContext();
    if ( LOG.isDebugEnabled() ) {
      LOG.debug( "Bind the attributes {" + attributes + "} to distinguished name {" + distinguished + "}." );
    }
    try {
      // this.context is needed because the parameter named context shadows the field. Inside the
      // executor, context refers to the parameter being bound.
      this.context.executeReadWrite( new ContextExecutor<Object>() {

        @Override
        public Object executeWithContext( DirContext ctx ) throws NamingException {
          // Binds the given object and attributes together under the name in one call.
          ctx.bind( distinguished, context, attributes );
          return null;
        }
      } );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends DirContext> void bind( String distinguished, T context, Attributes attributes )
          throws DataAccessException {
    // A null or empty string becomes a null Name, so the Name overload's assertion rejects it.
    bind( StringUtils.hasLength( distinguished ) ? new DistinguishedName( distinguished ) : null, context, attributes );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends DirContext> void rebind( final Name distinguished, final T context, final Attributes attributes )
          throws DataAccessException {
    // Same argument checks as bind; the object to bind may be null.
    Assert.isNotNull( distinguished, "The given distinguished name must not be null." );
    Assert.isNotNull( attributes, "The given attribute must not be null." );
    validateContext();
    if ( LOG.isDebugEnabled() ) {
      LOG.debug( "Rebind the attributes {" + attributes + "} to distinguished name {" + distinguished + "}." );
    }
    try {
      // As in bind, this.context names the field because the parameter shadows it.
      this.context.executeReadWrite( new ContextExecutor<Object>() {

        @Override
        public Object executeWithContext( DirContext ctx ) throws NamingException {
          // Unlike bind, rebind replaces any binding already present under the name instead of
          // failing.
          ctx.rebind( distinguished, context, attributes );
          return null;
        }
      } );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  @Override
  public <T extends DirContext> void rebind( String distinguished, T context, Attributes attributes )
          throws DataAccessException {
    // A null or empty string becomes a null Name and is rejected by the Name overload's assertion.
    rebind( StringUtils.hasLength( distinguished ) ? new DistinguishedName( distinguished ) : null, context,
            attributes );
  }

  @Override
  public void rename( final Name oldName, final Name newName ) throws DataAccessException {
    // Both names are required; they are passed to the provider as given, with no resolution
    // through MapperUtils.
    Assert.isNotNull( oldName, "The old distinguished name must not be null." );
    Assert.isNotNull( newName, "The new distinguished name must not be null." );
    validateContext();
    if ( LOG.isDebugEnabled() ) {
      LOG.debug( "Rename the distinguished name {" + oldName + "} to {" + newName + "}." );
    }
    try {
      context.executeReadWrite( new ContextExecutor<Object>() {

        @Override
        public Object executeWithContext( DirContext ctx ) throws NamingException {
          // Moves the entry from the old name to the new one in a single provider call.
          ctx.rename( oldName, newName );
          return null;
        }
      } );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  @Override
  public void rename( String oldName, String newName ) throws DataAccessException {
    // Each string is converted independently; either one being null or empty yields a null Name
    // that the assertion rejects.
    rename( StringUtils.hasLength( oldName ) ? new DistinguishedName( oldName ) : null,
            StringUtils.hasLength( newName ) ? new DistinguishedName( newName ) : null );
  }

  @Override
  public void unbind( final Name distinguished, final boolean recursive ) throws DataAccessException {
    // Shares the recursive tree walk with delete, but takes the name as given, without
    // MapperUtils, and translates exceptions itself.
    Assert.isNotNull( distinguished, "The given distinguished name must not be null." );
    validateContext();
    try {
      context.executeReadWrite( new ContextExecutor<Object>() {

        @Override
        public Object executeWithContext( DirContext ctx ) throws NamingException {
          if ( recursive ) {
            // Recursive removal deletes children depth-first and then the entry, all within this
            // one execution.
            delete( ctx, new DistinguishedName( distinguished ) );
          } else {
            ctx.unbind( distinguished );
          }
          return null;
        }
      } );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }
  }

  @Override
  public void unbind( Name distinguished ) throws DataAccessException {
    // Non-recursive by default; only the named entry is unbound.
    unbind( distinguished, false );
  }

  @Override
  public void unbind( String distinguished, boolean recursive ) throws DataAccessException {
    // A null or empty string maps to a null Name and fails the assertion in the Name overload.
    unbind( StringUtils.hasLength( distinguished ) ? new DistinguishedName( distinguished ) : null, recursive );

  }

  @Override
  public void unbind( String distinguished ) throws DataAccessException {
    // String form of the non-recursive unbind.
    unbind( StringUtils.hasLength( distinguished ) ? new DistinguishedName( distinguished ) : null, false );
  }

  @Override
  public void modifyAttributes( final Name distinguished, final ModificationItem[] items ) throws DataAccessException {
    Assert.isNotNull( distinguished, "The given distinguished name must not be null." );
    // A null array is rejected, but an empty one is accepted and handled below.
    Assert.isNotNull( items, "The given updated item must not be null." );
    // An empty array returns before validateContext, so no request is sent and the context is not
    // checked at all.
    if ( items.length == 0 ) {
      return;
    }
    validateContext();
    try {
      context.executeReadWrite( new ContextExecutor<Object>() {
        @Override
        public Object executeWithContext( DirContext ctx ) throws NamingException {
          // All items are sent in one modifyAttributes call, in array order.
          ctx.modifyAttributes( distinguished, items );
          return null;
        }
      } );
    } catch ( NamingException ex ) {
      throw getExceptionTranslator().translator( ex );
    }

  }

  @Override
  public void modifyAttributes( String distinguished, ModificationItem[] items ) throws DataAccessException {
    // A null or empty string becomes a null Name, which the Name overload's assertion rejects
    // before items are examined.
    modifyAttributes( StringUtils.hasLength( distinguished ) ? new DistinguishedName( distinguished ) : null, items );
  }

}
