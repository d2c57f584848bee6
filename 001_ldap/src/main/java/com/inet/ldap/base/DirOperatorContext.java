package com.inet.ldap.base;

import com.google.inject.Inject;
import com.inet.base.util.Assert;
import com.inet.ldap.ContextExecutor;
import com.inet.ldap.ContextSource;
import com.inet.ldap.OperatorContext;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import org.apache.log4j.Logger;

/**
 * Implementation of OperatorContext
 */
public class DirOperatorContext
  implements OperatorContext
{

  /**
   * The Class logger
   */
  private static final Logger LOG = Logger.getLogger( DirOperatorContext.class );

  /**
   * The configured LDAP context
   */
  private final ContextSource context;

  /**
   * Create a new instance of OperatorContext
   * 
   * @param context the ContextSource object to set.
   */
  @Inject
  public DirOperatorContext( ContextSource context )
  {
    super();
    Assert.isNotNull( context, "The given ContextSource must not be null." );
    this.context = context;
  }

  /**
   * Getter property 'context'.
   * @return Value for property 'context'.
   */
  @Override
  public ContextSource getContext()
  {
    return context;
  }

  /**
   * @see com.inet.ldap.OperatorContext#executeReadOnly(com.inet.ldap.ContextExecutor)
   */
  @Override
  public <T> T executeReadOnly( ContextExecutor<T> executor ) throws NamingException
  {
    return executeWithContext( executor, context.getReadOnlyContext() );
  }

  /**
   * @see com.inet.ldap.OperatorContext#executeReadWrite(com.inet.ldap.ContextExecutor)
   */
  @Override
  public <T> T executeReadWrite( ContextExecutor<T> executor ) throws NamingException
  {
    return executeWithContext( executor, context.getReadWriteContext() );
  }

  /**
   * Internal method that executes the callback with the provided <code>DirContext</code>.
   *
   * @param contextExecutor
   *          the Executor callback to execute.
   * @param dirContext
   *          the context to execute the command in.
   * @return an Object returned as the result of the operation being executed.
   * @throws NamingException
   *           an unexpected error occurred.
   */
  private <T> T executeWithContext( ContextExecutor<T> contextExecutor,
                                              DirContext dirContext ) throws NamingException
  {
    try {
      return contextExecutor.executeWithContext( dirContext );
    }
    finally {
      closeContext( dirContext );
    }
  }

  /**
   * Helper method for cleanly closing the given context.
   *
   * @param context
   *          The context that should be closed.
   */
  private void closeContext( final DirContext context )
  {
    if( context != null ) {
      try {
        context.close();
      }
      catch( NamingException e ) {
        LOG.warn( "Could not close the directory context, please see log for more detail.", e );
      }
    }
  }

}
