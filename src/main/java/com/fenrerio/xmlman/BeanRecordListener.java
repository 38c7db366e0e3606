/*
 * Turns each incoming record into a new bean and keeps the beans in arrival order. The BeanSpec
 * supplies the bean class and writes each value by name, pairing the i-th field name with the i-th
 * record value. The Bean.useDefault property from the XmlSpec is passed to every write. Set the
 * field names and the BeanSpec before startProcess, then read the collected beans with getBeans.
 */
package com.fenrerio.xmlman;

import com.fenrerio.data.BeanSpec;
import com.fenrerio.data.DataException;

import java.util.ArrayList;
import java.util.List;

import org.jostraca.util.Internal;

public class BeanRecordListener
  extends RecordListenerSupport
{
  public static final String PROP_Bean_useDefault = "Bean.useDefault";


  protected ArrayList iBeans = new ArrayList();
  protected BeanSpec iBeanSpec = null;
  protected boolean iUseDefault = false;


  public BeanRecordListener()
  {
  }

  public void setBeanSpec( BeanSpec aBeanSpec )
  {
    iBeanSpec = Internal.null_arg( aBeanSpec );
  }

  /**
   * Returns the live list, so it keeps growing as further records arrive.
   */
  public List getBeans()
  {
    return iBeans;
  }

  public String toString()
  {
    return "BeanRecordListener[size=" + iBeans.size() + "]";
  }


  /* **************************************************
   *  protected
   */

  protected void setXmlSpecImpl( XmlSpec aXmlSpec )
  {
    iUseDefault = aXmlSpec.getBooleanProperty( PROP_Bean_useDefault );
  }


  protected void startProcessImpl()
  {
    Internal.null_state( iFieldNames );
    Internal.null_array( iFieldNames );
    Internal.null_state( iBeanSpec );
  }


  protected BadRecord handleRecordImpl( String[] aRecord, long aRecordNumber )
    throws Exception
  {
    return handleBean( makeBean( aRecord ) );
  }


  /**
   * Accepts every bean and reports no bad record; a subclass can override this to send beans
   * elsewhere or to reject them.
   */
  protected BadRecord handleBean( Object aBean )
  {
    iBeans.add( aBean );
    return null;
  }


  protected Object makeBean( String[] aRecord )
  {
    Object bean = null;
    Class beanclass = null;
    int fix = 0;

    try
    {
      beanclass = iBeanSpec.getBeanClass();
      bean = beanclass.newInstance();
    }
    catch ( XmlManagerException ex ) { throw ex; }
    catch ( Exception ex )
    {
      throw new XmlManagerException( XmlManagerException.CODE_newbean,
        new String[] {
          "bean-class",
            ((null != beanclass) ? beanclass.getName() : "[unknown]"),
        }, ex );
    }

    try
    {
      // Example: names {id,name,age} with record {7,Bob} sets id and name, then aRecord[2] fails
      // with an ArrayIndexOutOfBoundsException. The generic catch below reports field age with
      // field string "[none]". An XmlManagerException from the spec is rethrown first, so it is
      // not wrapped a second time.
      for ( fix = 0; fix < iFieldNames.length; fix++ )
      {
        iBeanSpec.setStringValue( bean, iFieldNames[ fix ], aRecord[ fix ],
                                  iUseDefault );
      }
    }
    catch ( XmlManagerException ex ) { throw ex; }
    catch ( DataException dex )
    {
      throw new XmlManagerException( XmlManagerException.CODE_setbeanfield_msg,
        new String[] {
          "bean-class",
            ((null != beanclass) ? beanclass.getName() : "[unknown]"),
          "field-name", iFieldNames[ fix ],
          "field-string", aRecord[ fix ],
          "datamsg", dex.getUserMessage(),
        } );
    }
    catch ( Exception ex )
    {
      throw new XmlManagerException( XmlManagerException.CODE_setbeanfield,
        new String[] {
          "bean-class",
            ((null != beanclass) ? beanclass.getName() : "[unknown]"),
          "field-name", iFieldNames[ fix ],
          "field-string", ( fix < aRecord.length ) ? aRecord[ fix ] : "[none]",
        }, ex );
    }

    return bean;
  }

}
