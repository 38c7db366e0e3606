/*
 * Abstract base for listeners that keep bad records and hand them back on request. getBadRecords
 * turns a null result from the subclass into an empty list and wraps any other failure that is not
 * an XmlManagerException as CODE_getbadrecs.
 */
package com.fenrerio.xmlman;

import java.util.ArrayList;
import java.util.List;

public abstract class CollectingBadRecordListener
  extends BadRecordListenerSupport
{

  /* **************************************************
   *  public
   */

  public List getBadRecords()
  {
    List retval = null;

    try
    {
      retval = getBadRecordsImpl();
      retval = (null != retval) ? retval : new ArrayList();
    }
    catch ( XmlManagerException gxmex ) { throw gxmex; }
    catch ( Exception ex )
    {
      throw new XmlManagerException( XmlManagerException.CODE_getbadrecs, ex );
    }

    return retval;
  }


  /* **************************************************
   *  protected
   */

  protected abstract List getBadRecordsImpl();
}
