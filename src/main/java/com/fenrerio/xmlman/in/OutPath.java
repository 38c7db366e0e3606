/*
 * Wraps a TargetPath with a record flag, a cursor over its parts and one OutData, chosen by
 * whether the path ends in an attribute, in text, or neither. The no-argument part getters read
 * the part at the cursor, so they are valid only after nextPart has returned true. Once nextPart
 * returns false, the cursor is back at -1 and a new pass can start.
 */
package com.fenrerio.xmlman.in;

public class OutPath
{
  private int iPartIndex = -1;
  private OutData iOutData = null;
  private boolean iIsRecord = false;
  private TargetPath iTargetPath = null;


  public OutPath( TargetPath targetPath, boolean isRecord ) 
  {
      if( null == targetPath ) targetPath = new TargetPath();

      iTargetPath = targetPath;
      iIsRecord = isRecord;

      // The attribute is checked first, so a path with both an attribute and text gets the
      // attribute OutData.
      if( iTargetPath.hasAttribute() )
      {
          iOutData = new OutData( iTargetPath.getAttrNameInfo() );
      }
      else if( iTargetPath.hasTextInfo() )
      {
          iOutData = new OutData( true );
      }
      else
      {
          iOutData = new OutData();
      }
  }


  protected OutPath() {
  }


  public boolean nextPart() 
  {
    iPartIndex++;
    if( iPartIndex >= iTargetPath.getNumParts() )
    {
      iPartIndex = -1;
      return false;
    }

    return true;
  }


  public String getPartName() 
  {
    return getPartName( iPartIndex );
  }


  public int getPartType() 
  {
    return getPartType( iPartIndex );
  }


  public int getPartPosition() 
  {
    return getPartPosition( iPartIndex );
  }


  public String getPartName( int index ) 
  {
      PathPart pp = iTargetPath.getPathPartAt( index );
      return pp.getQName();
  }


  public int getPartType( int index ) 
  {
      PathPart pp = iTargetPath.getPathPartAt( index );
      // DESCEND and DESCENDORSELF parts map to DESCEND. Every other type maps to CHILD.
      return ( CoreDef.DESCEND == pp.getType() ||
               CoreDef.DESCENDORSELF == pp.getType() )
          ? DESCEND
          : CHILD;
  }


  public int getPartPosition( int index ) 
  {
      PathPart pp = iTargetPath.getPathPartAt( index );
      Condition condition = pp.getCondition();
      int position = 1;
      if( null != condition ) 
      {
          position = condition.getPosition();
          // A condition position below 1, such as 0, is raised to 1, the same result as having no
          // condition.
          position = position < 1 ? 1 : position;
      }

      return position;
  }


  public int getNumParts() 
  {
      return iTargetPath.getNumParts();
  }


  public boolean isRecord()
  {
      return iIsRecord;
  }


  public boolean isAbsolute()
  {
      return iTargetPath.isAbsolute();
  }


  public OutData getOutData()
  {
      return iOutData;
  }



  public static final int CHILD = 1;
  public static final int DESCEND = 2;

    
  public String toString()
  {
      StringBuffer str = new StringBuffer();
      // Relative paths print with a leading dot.
      if( !iTargetPath.isAbsolute() )
      {
          str.append( "." );
      }
      str.append( iTargetPath.toString() );
      str.append( iOutData );
      return str.toString();
  }


}
