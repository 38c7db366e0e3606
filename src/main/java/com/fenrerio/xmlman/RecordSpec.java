/*
 * Describes one kind of record to map from XML: a record path, the field paths read for each
 * record, optional column names for those fields, and nested secondary specs. Every convenience
 * constructor funnels into the four-argument list constructor. It copies the arrays and the list,
 * so later changes made by the caller do not reach the spec, and it rejects a names array whose
 * length differs from the paths array. The array and list getters hand back copies for the same
 * reason.
 */
package com.fenrerio.xmlman;

import java.util.ArrayList;
import java.util.List;

import org.jostraca.util.Internal;
import org.jostraca.util.ListUtil;
import org.jostraca.util.TextUtil;

/** Record specifications.
 *  Base structure used by XmlManager for
 *  mapping XML field tags to data columns.
 */
public class RecordSpec
{
  private String iRecordPath;
  private String[] iFieldPaths;
  private String[] iFieldNames;
  /**
   * Holds the secondary specs in the order given; the list is copied in, while the specs
   * themselves are shared.
   */
  private ArrayList iSecondaryRecordSpecs = new ArrayList();
  private ArrayList iRecordListeners = new ArrayList();


  public RecordSpec( String aRecordPath, String[] aFieldPaths )
    throws CloneNotSupportedException
  {
    // No field names and no secondary specs; an empty names array passes the length check below.
    this( aRecordPath, aFieldPaths, new String[0], new ArrayList() );
  }

  public RecordSpec( String aRecordPath, String[] aFieldPaths,
                     RecordSpec aRecordSpec0 )
    throws CloneNotSupportedException
  {
    // The single spec is wrapped into a list by ListUtil.make before delegating.
    this( aRecordPath, aFieldPaths, new String[0],
          ListUtil.make( aRecordSpec0 ) );
  }

  public RecordSpec( String aRecordPath, String[] aFieldPaths,
                     RecordSpec aRecordSpec0, RecordSpec aRecordSpec1 )
    throws CloneNotSupportedException
  {
    this( aRecordPath, aFieldPaths, new String[0],
          ListUtil.make( aRecordSpec0, aRecordSpec1 ) );
  }

  public RecordSpec( String aRecordPath, String[] aFieldPaths,
                     RecordSpec aRecordSpec0, RecordSpec aRecordSpec1,
                     RecordSpec aRecordSpec2 )
    throws CloneNotSupportedException
  {
    this( aRecordPath, aFieldPaths, new String[0],
          ListUtil.make( aRecordSpec0, aRecordSpec1, aRecordSpec2 ) );
  }

  public RecordSpec( String aRecordPath, String[] aFieldPaths,
                     List aRecordSpecs )
    throws CloneNotSupportedException
  {
    this( aRecordPath, aFieldPaths, new String[0], aRecordSpecs );
  }

  public RecordSpec( String aRecordPath, String[] aFieldPaths,
                     String[] aFieldNames )
    throws CloneNotSupportedException
  {
    this( aRecordPath, aFieldPaths, aFieldNames, new ArrayList() );
  }

  public RecordSpec( String aRecordPath, String[] aFieldPaths,
                     String[] aFieldNames, RecordSpec aRecordSpec0 )
    throws CloneNotSupportedException
  {
    this( aRecordPath, aFieldPaths, aFieldNames, ListUtil.make( aRecordSpec0 ) );
  }

  public RecordSpec( String aRecordPath, String[] aFieldPaths,
                     String[] aFieldNames,
                     RecordSpec aRecordSpec0, RecordSpec aRecordSpec1 )
    throws CloneNotSupportedException
  {
    this( aRecordPath, aFieldPaths, aFieldNames,
          ListUtil.make( aRecordSpec0, aRecordSpec1 ) );
  }

  public RecordSpec( String aRecordPath, String[] aFieldPaths,
                     String[] aFieldNames,
                     RecordSpec aRecordSpec0, RecordSpec aRecordSpec1,
                     RecordSpec aRecordSpec2 )
    throws CloneNotSupportedException
  {
    this( aRecordPath, aFieldPaths, aFieldNames,
          ListUtil.make( aRecordSpec0, aRecordSpec1, aRecordSpec2 ) );
  }

  /**
   * Copies the path, field paths and names from aRecordSpec but takes only the given specs as
   * secondaries; aRecordSpec's own secondaries are not carried over.
   */
  public RecordSpec( RecordSpec aRecordSpec,
                     RecordSpec aAdditionalSpec )
    throws CloneNotSupportedException
  {
    this( aRecordSpec.iRecordPath, aRecordSpec.iFieldPaths,
          aRecordSpec.iFieldNames,
          ListUtil.make( aAdditionalSpec ) );
  }

  public RecordSpec( RecordSpec aRecordSpec,
                     RecordSpec aAdditionalSpec0, RecordSpec aAdditionalSpec1 )
    throws CloneNotSupportedException
  {
    this( aRecordSpec.iRecordPath, aRecordSpec.iFieldPaths,
          aRecordSpec.iFieldNames,
          ListUtil.make( aAdditionalSpec0, aAdditionalSpec1 ) );
  }

  public RecordSpec( RecordSpec aRecordSpec,
                     RecordSpec aAdditionalSpec0, RecordSpec aAdditionalSpec1,
                     RecordSpec aAdditionalSpec2 )
    throws CloneNotSupportedException
  {
    this( aRecordSpec.iRecordPath, aRecordSpec.iFieldPaths,
          aRecordSpec.iFieldNames,
          ListUtil.make( aAdditionalSpec0, aAdditionalSpec1, aAdditionalSpec2 ) );
  }

  public RecordSpec( RecordSpec aRecordSpec,
                     List aAdditionalSpecs )
    throws CloneNotSupportedException
  {
    this( aRecordSpec.iRecordPath, aRecordSpec.iFieldPaths, aRecordSpec.iFieldNames,
          aAdditionalSpecs );
  }
  
  public RecordSpec( String aRecordPath, String[] aFieldPaths,
                     String[] aFieldNames, List aRecordSpecs )
    throws CloneNotSupportedException
  {
    iRecordPath = Internal.null_arg( aRecordPath );
    // The array is cloned after the Internal check, so the spec owns its own array.
    iFieldPaths = (String[])Internal.null_array( aFieldPaths ).clone();
    iFieldNames = (String[])Internal.null_array( aFieldNames ).clone();
    // addAll copies the references into this spec's list, so adding to the caller's list later has
    // no effect.
    iSecondaryRecordSpecs.addAll( Internal.null_list( aRecordSpecs ) );

    // Names are optional: an empty names array is accepted with any number of paths, but a
    // non-empty one must match. Example: 3 paths with 0 names passes, 3 paths with 3 names passes,
    // and 3 paths with 2 names throws CODE_badnum_fieldnames reporting 2 and 3.
    if ( 0 < iFieldNames.length && iFieldNames.length != iFieldPaths.length )
    {
      throw new XmlManagerException( 
                  XmlManagerException.CODE_badnum_fieldnames,
                  new String[] {
                    "num-field-names",
                      iFieldNames.length + "",
                    "num-fields",
                      iFieldPaths.length + ""
                  }
                );
    }
  }


  /* accessors, arrays are returned as defensive copies */

  public String getRecordPath()
  {
    return iRecordPath;
  }

  public String[] getFieldPaths()
    throws CloneNotSupportedException
  {
    // Each call returns a new array, so callers may modify it freely.
    return ( null == iFieldPaths ) ? null : iFieldPaths.clone();
  }

  public String[] getFieldNames()
    throws CloneNotSupportedException
  {
    return ( null == iFieldNames ) ? null : iFieldNames.clone();
  }

  public List getSecondaryRecordSpecs()
  {
    // Shallow copy: the list is new, but its RecordSpec elements are the ones held here.
    return (List)iSecondaryRecordSpecs.clone();
  }


  /* helpful for debugging
   */
  public String toString()
  {
    // Shows only the record path and the field paths; the names and secondary specs are left out.
    return "[RecordSpec"
            + ":" + iRecordPath
            + ":[" + TextUtil.array2text( iFieldPaths ) + "]"
            + "]";
  }

}
