/*
 * Base for record providers built as a template around protected Impl hooks. Each public method
 * delegates to its hook and rethrows an XmlManagerException unchanged. Any other exception is
 * wrapped in one naming the provider class and the hook that failed. A run is setXmlSpec and
 * setFieldNames, then startProcess, then alternating hasNextRecord and nextRecord until
 * hasNextRecord returns false, then endProcess. Subclasses supply hasNextRecordImpl and
 * nextRecordImpl, and setFieldNamesImpl stores the names in iFieldNames, which subclasses use to
 * size and order each record.
 */
package com.fenrerio.xmlman;

import java.util.Arrays;

import org.jostraca.util.Internal;

public abstract class RecordProviderSupport
  implements RecordProvider
{
  /**
   * Starts empty, so a subclass that sizes records from it, as BeanRecordProvider does, yields
   * zero-length records if setFieldNames is never called.
   */
  protected String[] iFieldNames = new String[0];


  public void setXmlSpec( XmlSpec aXmlSpec )
  {
    XmlSpec spec = Internal.null_arg( aXmlSpec );

    try
    {
      setXmlSpecImpl( spec );
    }
    catch ( XmlManagerException gxmex ) { throw gxmex; }
    catch ( Exception ex )
    {
      throw new XmlManagerException(
                  XmlManagerException.CODE_recordprovider_set,
                  new String[] {
                    "record-provider-class",
                            getClass().getName(),
                    "methodname", "setXmlSpecImpl",
                    "setargument", spec + "",
                  }, ex
                );
    }
  }


  public void setFieldNames( String[] aFieldNames )
  {
    String[] names = (String[])Internal.null_array( aFieldNames );

    try
    {
      setFieldNamesImpl( names );
    }
    catch ( XmlManagerException gxmex ) { throw gxmex; }
    catch ( Exception ex )
    {
      throw new XmlManagerException(
                  XmlManagerException.CODE_recordprovider_set,
                  new String[] {
                    "record-provider-class",
                            getClass().getName(),
                    "methodname", "setFieldNamesImpl",
                    "setargument",
                            Arrays.asList( names ).toString(),
                  }, ex
                );
    }
  }


  public void startProcess()
  {
    try
    {
      startProcessImpl();
    }
    catch ( XmlManagerException gxmex ) { throw gxmex; }
    catch ( Exception ex )
    {
      throw new XmlManagerException(
                  XmlManagerException.CODE_recordprovider_exception,
                  new String[] {
                    "record-provider-class",
                            getClass().getName(),
                    "methodname", "startProcessImpl",
                  }, ex
                );
    }
  }


  public boolean hasNextRecord()
  {
    // Becomes true only when the hook says so; a failing hook is thrown, never turned into "no
    // more records".
    boolean hasnext = false;

    try
    {
      hasnext = hasNextRecordImpl();
    }
    catch ( XmlManagerException gxmex ) { throw gxmex; }
    catch ( Exception ex )
    {
      throw new XmlManagerException(
                  XmlManagerException.CODE_recordprovider_exception,
                  new String[] {
                    "record-provider-class",
                            getClass().getName(),
                    "methodname", "hasNextRecordImpl",
                  }, ex
                );
    }

    return hasnext;
  }

 
  public String[] nextRecord()
  {
    String[] record = null;

    try
    {
      record = nextRecordImpl();
      // A null record is rejected rather than passed on; being an XmlManagerException, it leaves
      // through the first catch without being wrapped.
      if ( null == record )  throw new XmlManagerException(
                                 XmlManagerException.CODE_null_record,
                                 new String[] {
                                   "record-provider-class",
                                           getClass().getName(),
                                   "methodname", 
                                           "nextRecordImpl",
                                 }
                               );

      // Null entries are replaced with empty strings in the returned array, e.g. {"a", null} comes
      // back as {"a", ""}, so consumers never see a null field.
      for ( int ix = 0;  ix < record.length;  ix++ )
      {
        if ( null == record[ ix ] )  record[ ix ] = "";
      }
    }
    catch ( XmlManagerException gxmex ) { throw gxmex; }
    catch ( Exception ex )
    {
      throw new XmlManagerException(
                  XmlManagerException.CODE_recordprovider_exception,
                  new String[] {
                    "record-provider-class",
                            getClass().getName(),
                    "methodname", "nextRecordImpl",
                  }, ex
                );
    }

    return record;
  }


  public void endProcess()
  {
    try
    {
      endProcessImpl();
    }
    catch ( XmlManagerException gxmex ) { throw gxmex; }
    catch ( Exception ex )
    {
      throw new XmlManagerException(
                  XmlManagerException.CODE_recordprovider_exception,
                  new String[] {
                    "record-provider-class",
                            getClass().getName(),
                    "methodname", "endProcessImpl",
                  }, ex
                );
    }
  }


  /* **************************************************
   *  protected
   */

  protected void setXmlSpecImpl( XmlSpec aXmlSpec )
  {
    // no-op
  }

  protected void setFieldNamesImpl( String[] aFieldNames )
  {
    // Reached only through setFieldNames, which has already passed the array through null_array.
    iFieldNames = (String[])Internal.null_array( aFieldNames );
  }

  protected void startProcessImpl()
  {
    // no-op
  }

  /**
   * Must report whether nextRecordImpl can produce another record, because nextRecord does not
   * check this itself.
   */
  protected abstract boolean hasNextRecordImpl();

  /**
   * May return null entries inside the array, but not a null array.
   */
  protected abstract String[] nextRecordImpl();

  protected void endProcessImpl()
  {
    // no-op
  }

}
