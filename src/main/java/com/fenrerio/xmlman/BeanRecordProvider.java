/*
 * Feeds a list of beans into processing as string records, one bean per record. Each record holds,
 * in field-name order, the string the BeanSpec reads from the bean for that name, with the
 * Bean.useDefault property passed through. Call setBeans, setBeanSpec and setFieldNames before
 * startProcess, which rewinds to the first bean.
 */
package com.fenrerio.xmlman;

import com.fenrerio.data.BeanSpec;
import com.fenrerio.data.DataException;

import java.util.List;

import org.jostraca.util.Internal;

public class BeanRecordProvider
  extends RecordProviderSupport
{
  public static final String PROP_Bean_useDefault = "Bean.useDefault";

  /**
   * Stays null until setBeans is called, and hasNextRecordImpl reads its size.
   */
  protected List iBeans = null;
  protected int iBeanIndex = 0;
  protected BeanSpec iBeanSpec = null;
  protected boolean iUseDefault = false;


  public BeanRecordProvider()
  {
  }

  public BeanRecordProvider( List aBeanList )
  {
    setBeans( aBeanList );
  }

  public void setBeans( List aBeanList )
  {
    iBeans = Internal.null_list( aBeanList );
  }

  public void setBeanSpec( BeanSpec aBeanSpec )
  {
    iBeanSpec = Internal.null_arg( aBeanSpec );
  }


  /* **************************************************
   *  protected
   */

  protected void setXmlSpecImpl( XmlSpec aXmlSpec )
  {
    iUseDefault = aXmlSpec.getBooleanProperty( PROP_Bean_useDefault );
  }


  public void startProcessImpl()
  {
    Internal.null_state( iFieldNames );
    Internal.null_array( iFieldNames );
    Internal.null_state( iBeanSpec );

    // Rewinding here lets the same provider be run again over the same list.
    iBeanIndex = 0;
  }


  public boolean hasNextRecordImpl()
  {
    return ( iBeanIndex < iBeans.size() );
  }


  public String[] nextRecordImpl()
  {
    // Called past the end, get fails and the wrapper in RecordProviderSupport reports it, so
    // callers check hasNextRecord first.
    Object bean = iBeans.get( iBeanIndex );
    Class beanclass = bean.getClass();
    String[] record = new String[ iFieldNames.length ];
    int fix = 0;

    try
    {
      for ( fix = 0; fix < iFieldNames.length; fix++ )
      {
        record[ fix ] =
          iBeanSpec.getStringValue( bean, iFieldNames[ fix ], iUseDefault );
      }
    }
    catch ( XmlManagerException ex ) { throw ex; }
    catch ( DataException dex )
    {
      throw new XmlManagerException(
                  XmlManagerException.CODE_getbeanfield_msg,
                  new String[] {
                    "bean-class",
                      ((null != beanclass) ? beanclass.getName() : "[unknown]"),
                    "field-name",
                      iFieldNames[ fix ],
                    "datamsg", dex.getUserMessage(),
                  }
                );
    }
    catch ( Exception ex )
    {
      throw new XmlManagerException( XmlManagerException.CODE_getbeanfield,
        new String[] {
          "bean-class",
            ((null != beanclass) ? beanclass.getName() : "[unknown]"),
          "field-name", iFieldNames[ fix ],
        }, ex );
    }

    // Advanced only after every field has been read, so a failure leaves the index on the same
    // bean.
    iBeanIndex++;
    return record;
  }

}
