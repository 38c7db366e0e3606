/*
 * Base for record listeners built as a template. Each public method checks or cleans its input and
 * calls the matching protected Impl method. An XmlManagerException is rethrown as it is; any other
 * exception is wrapped in one naming the listener class and the method or record involved.
 * Subclasses must implement handleRecordImpl; the other hooks do nothing by default, except
 * setFieldNamesImpl, which stores the names in iFieldNames. The expected order is the setters,
 * then startProcess, then handleRecord for each record, then endProcess.
 */
package com.fenrerio.xmlman;

import java.util.Arrays;

import org.jostraca.util.Internal;

public abstract class RecordListenerSupport
  implements RecordListener
{
  /**
   * Empty until setFieldNames runs. An override of setFieldNamesImpl that does not call this one,
   * as in ResultSetRecordListener, leaves it empty.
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
      throw new XmlManagerException( XmlManagerException.CODE_recordlistener_set,
                  new String[] {
                    "record-listener-class",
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
      throw new XmlManagerException( XmlManagerException.CODE_recordlistener_set,
                  new String[] {
                    "record-listener-class",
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
                  XmlManagerException.CODE_recordlistener_exception,
                  new String[] {
                    "record-listener-class",
                            getClass().getName(),
                    "methodname", "startProcessImpl",
                  }, ex
                );
    }
  }


  public BadRecord handleRecord( String[] aRecord, long aRecordNumber )
  {
    String[] fields = Internal.null_arg( aRecord );

    // Nulls become empty strings in place, so neither handleRecordImpl nor the error report ever
    // sees a null field.
    for ( int ix = 0;  ix < fields.length;  ix++ )
    {
      if ( null == fields[ ix ] )  fields[ ix ] = "";
    }

    long lineno = aRecordNumber;
    // Record numbers below one are clamped, e.g. 0 or -3 is passed on as 1.
    if ( lineno < 1L )  lineno = 1L;

    try
    {
      // The BadRecord, or null, from the subclass is returned unchanged; both listeners shown here
      // return null for every record.
      return handleRecordImpl( fields, lineno );
    }
    catch ( XmlManagerException gxmex ) { throw gxmex; }
    catch ( Exception ex )
    {
      // The report carries the cleaned fields and the clamped record number, not the raw input.
      throw new XmlManagerException(
                  XmlManagerException.CODE_handlerecord_exception,
                  new String[] {
                    "record-listener-class",
                            getClass().getName(),
                    "record", Arrays.asList( fields ) + "",
                    "recnum", lineno + "",
                  }, ex
                );
    }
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
                  XmlManagerException.CODE_recordlistener_exception,
                  new String[] {
                    "record-listener-class",
                            getClass().getName(),
                    "methodname", "endProcessImpl",
                  }, ex
                );
    }
  }


  /* **************************************************
   *  protected
   */

  protected void setXmlSpecImpl( XmlSpec aXmlSpec ) throws Exception
  {
    // no-op
  }

  /**
   * Runs after setFieldNames has already passed the array through null_array; a subclass that
   * overrides it takes over storing the names.
   */
  protected void setFieldNamesImpl( String[] aFieldNames ) throws Exception
  {
    iFieldNames = (String[])Internal.null_array( aFieldNames );
  }

  protected void startProcessImpl() throws Exception
  {
    // no-op
  }

  protected abstract BadRecord handleRecordImpl( String[] aRecord,
                                                 long aRecordNumber )
    throws Exception;

  protected void endProcessImpl() throws Exception
  {
    // no-op
  }

}
