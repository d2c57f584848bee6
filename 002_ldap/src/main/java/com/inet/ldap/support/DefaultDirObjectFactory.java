package com.inet.ldap.support;

import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.directory.Attributes;
import javax.naming.spi.DirObjectFactory;

public class DefaultDirObjectFactory implements DirObjectFactory {

  public static final String JNDI_ENV_BASE_PATH_KEY = "com.inet.ldap.base.path";

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getObjectInstance( Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment,
      Attributes attrs ) throws Exception {
    try {
      // Names are stored relative to the base, and update mode lets the adapter collect
      // modifications.
      DirContextAdapter adapter = new DirContextAdapter( attrs, stripBasePath( name, environment ) );
      // turn on update mode
      adapter.setUpdateMode( true );
      return adapter;
    } finally {
      // The source context is closed even when adapter creation fails; the adapter holds only the
      // attributes and the name.
      if( obj instanceof Context ) {
        try {
          ( ( Context )obj ).close();
        } catch( Exception e ) {
          // Ignore ...
        }
      }
    }

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getObjectInstance( Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment )
      throws Exception {
    // Returning null tells JNDI this factory does not handle the object when no attributes are
    // given.
    return null;
  }

  /**
   * Strip away the base path of the supplied DN in order to return a relative
   * DN.
   * 
   * @param name
   *            the (potentially absolute) name to strip.
   * @param environment
   *            the environment property defining base path key - see
   *            {@link #JNDI_ENV_BASE_PATH_KEY}.
   * @return a relative name.
   */
  private Name stripBasePath( Name name, Map<?, ?> environment ) {
    if( environment.containsKey( JNDI_ENV_BASE_PATH_KEY ) ) {
      DistinguishedName dn = new DistinguishedName( name );
      // The key must map to a Name; AbstractContextSource stores a DistinguishedName there.
      dn.removeFirst( ( Name )environment.get( JNDI_ENV_BASE_PATH_KEY ) );
      return dn;
    }

    return name;
  }

}
