/*
 * Serves records loaded as strings through the JDBC ResultSet interface, all held in memory.
 * Records arrive through addRecord, optionally after setHeaders; when setDataHasHeaders(true) is
 * called before the first addRecord, that first record supplies the column names instead of a row.
 * The column count is the widest of the headers and every record, so a short record reads as null
 * past its end. Every cursor move ends in moveTo, which checks that the set is open and stores the
 * position; each caller clamps the position into 0 to rows+1 first. Every value read goes through
 * getString, which checks the set, cursor and column and then records wasNull.
 */
package com.fenrerio.xmlman.in;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import javax.sql.rowset.RowSetMetaDataImpl;

/**
 * The ResultSet that loadResultSet fills: the records are its rows, held in memory, all columns
 * text (VARCHAR). The cursor starts before the first row and can move both ways; the set is
 * read-only. Column names are the headers, or, when the data has headers, the first record;
 * a column without a header is named by its number. Methods for updates and for other types
 * than text throw SQLFeatureNotSupportedException.
 */
public class XmlResultSet implements ResultSet {

  /**
   * Each element is a String[] copy of one record, in arrival order; cursor row n is element n-1,
   * and records may differ in length.
   */
  private ArrayList iRows = new ArrayList();
  /**
   * Index 0 names column 1; null entries, or columns past the end, fall back to the column number
   * in columnName.
   */
  private String[] iHeaders = new String[0];
  /**
   * Widest of the headers and all records seen so far; it only grows. Example: headers {n}
   * followed by a record {1, x} give 2, with column 2 named 2.
   */
  private int iColumnCount = 0;
  /**
   * Must be set before the first addRecord to take effect, because that first call clears
   * iHeadersPending whether or not it uses the record as headers.
   */
  private boolean iDataHasHeaders = false;
  /**
   * True only until the first addRecord, so at most one record can ever become headers.
   */
  private boolean iHeadersPending = true;

  /** 0 is before the first row, getRowCount()+1 after the last. */
  private int iRow = 0;
  /**
   * Result of the most recent getString that passed its checks; a getString that throws leaves it
   * unchanged, and before any read it is false.
   */
  private boolean iWasNull = false;
  /**
   * Once set, every method that calls checkOpen throws; no method here clears it.
   */
  private boolean iClosed = false;

  public XmlResultSet() {
  }

  /**
   * Counts data rows only; a record taken as headers is not counted.
   */
  public int getRowCount() {
    return iRows.size();
  }

  public void setDataHasHeaders(boolean pDataHasHeaders) {
    iDataHasHeaders = pDataHasHeaders;
  }

  /**
   * Copies the array, so later changes to the caller's array do not reach the names; a null array
   * throws NullPointerException from clone. The column count can grow here but never shrinks.
   */
  public void setHeaders(String[] pHeaders) {
    iHeaders = pHeaders.clone();
    iColumnCount = Math.max(iColumnCount, iHeaders.length);
  }

  /**
   * With data headers, the first record gives the column names instead of a row.
   */
  public void addRecord(String[] pRecord) {
    // Only the first record can become headers, because iHeadersPending is cleared at the end of
    // every call.
    if( iDataHasHeaders && iHeadersPending ) {
      // Headers taken from the data also widen iColumnCount, so a header record longer than the
      // data adds columns that read as null.
      setHeaders(pRecord);
    } else {
      // Cloned so the stored row does not change through the caller's array.
      iRows.add(pRecord.clone());
      iColumnCount = Math.max(iColumnCount, pRecord.length);
    }
    iHeadersPending = false;
  }

  public boolean next() throws SQLException {
    // Never goes past rows+1, so calls after the end keep returning false and stay after the last
    // row. Example: with 2 rows, from row 2 the target is min(3, 3) = 3, which is off the rows.
    return moveTo(Math.min(iRow + 1, iRows.size() + 1));
  }

  public boolean previous() throws SQLException {
    // Never goes below 0; from row 1 it moves before the first row and returns false.
    return moveTo(Math.max(iRow - 1, 0));
  }

  public boolean first() throws SQLException {
    // With no rows absolute(1) clamps to 1, which is then the after-last position, and returns
    // false.
    return absolute(1);
  }

  public boolean last() throws SQLException {
    // With no rows -1 maps to 0 + 1 - 1 = 0, before the first row, and returns false.
    return absolute(-1);
  }

  public void beforeFirst() throws SQLException {
    moveTo(0);
  }

  public void afterLast() throws SQLException {
    // rows+1 is the same after-last position at which next stops.
    moveTo(iRows.size() + 1);
  }

  /**
   * A negative row counts back from the last; past either end the cursor waits before the first
   * or after the last row.
   */
  public boolean absolute(int pRow) throws SQLException {
    // Example with 2 rows: -1 gives 2 + 1 - 1 = 2, the last row; -2 gives 1; -3 gives 0, before
    // the first; 0 stays 0.
    int tRow = 0 <= pRow ? pRow : iRows.size() + 1 + pRow;
    // Clamped into 0 to rows+1, so absolute(5) with 2 rows lands after the last row at 3 and
    // returns false, and absolute(-10) lands at 0.
    return moveTo(Math.max(0, Math.min(tRow, iRows.size() + 1)));
  }

  public int getRow() throws SQLException {
    // Reports 0 both before the first and after the last row, though iRow holds rows+1 in the
    // second case.
    return onRow() ? iRow : 0;
  }

  public String getString(int pColumn) throws SQLException {
    // Checked first, so a closed set throws before the cursor or column is looked at.
    checkOpen();
    if( !onRow() ) {
      throw new SQLException("The cursor is not on a row");
    }
    // Columns are bounded by iColumnCount, not by the current record's length. Example: with 3
    // columns, getString(3) on the record {a, b} is allowed and gives null.
    if( pColumn < 1 || iColumnCount < pColumn ) {
      throw new SQLException("No column " + pColumn);
    }
    // iRow counts from 1, while the list counts from 0.
    String[] tRecord = (String[]) iRows.get(iRow - 1);
    // A column past the end of this record reads as null, as does a null element stored in the
    // record.
    String tValue = pColumn <= tRecord.length ? tRecord[pColumn - 1] : null;
    // Set only after both checks pass, so wasNull describes the last read that returned a value.
    iWasNull = null == tValue;
    return tValue;
  }

  public String getString(String pColumnLabel) throws SQLException {
    // findColumn runs before the cursor check, so an unknown label throws even when the cursor is
    // off the rows.
    return getString(findColumn(pColumnLabel));
  }

  public Object getObject(int pColumn) throws SQLException {
    // Every value is text, so the object form is the same string.
    return getString(pColumn);
  }

  public Object getObject(String pColumnLabel) throws SQLException {
    return getString(pColumnLabel);
  }

  /**
   * Column labels are compared ignoring case, as JDBC does.
   */
  public int findColumn(String pColumnLabel) throws SQLException {
    checkOpen();
    // Returns the first match, so with duplicate names the leftmost column wins; a column without
    // a header matches its number as text, so label "3" finds an unnamed column 3. A null label
    // matches nothing and ends in the exception below.
    for( int tI = 1; tI <= iColumnCount; tI++ ) {
      if( columnName(tI).equalsIgnoreCase(pColumnLabel) ) {
        return tI;
      }
    }
    throw new SQLException("No column " + pColumnLabel);
  }

  /**
   * Does not check whether the set is closed.
   */
  public boolean wasNull() throws SQLException {
    return iWasNull;
  }

  public int getType() throws SQLException {
    return TYPE_SCROLL_INSENSITIVE;
  }

  public int getConcurrency() throws SQLException {
    return CONCUR_READ_ONLY;
  }

  /**
   * Only sets the flag; the rows stay in memory, and calling close again changes nothing.
   */
  public void close() throws SQLException {
    iClosed = true;
  }

  /**
   * Builds new metadata on each call from the current names, so headers set later are reflected;
   * every column is reported as VARCHAR.
   */
  public ResultSetMetaData getMetaData() throws SQLException {
    checkOpen();
    RowSetMetaDataImpl tMetaData = new RowSetMetaDataImpl();
    // RowSetMetaDataImpl rejects a column count that is not positive, so a set with no columns
    // gets metadata whose count is left unset.
    if( 0 < iColumnCount ) {
      tMetaData.setColumnCount(iColumnCount);
    }
    for( int tI = 1; tI <= iColumnCount; tI++ ) {
      // Name and label both come from columnName, the same names findColumn compares against.
      tMetaData.setColumnName(tI, columnName(tI));
      tMetaData.setColumnLabel(tI, columnName(tI));
      tMetaData.setColumnType(tI, Types.VARCHAR);
    }
    return tMetaData;
  }

  public String toString() {
    return "XmlResultSet[rows=" + iRows.size() + ",cols=" + iColumnCount + "]";
  }

  /**
   * The only method that changes iRow; it stores whatever it is given, so every caller clamps
   * first. checkOpen runs before the assignment, so a closed set keeps its position.
   */
  private boolean moveTo(int pRow) throws SQLException {
    checkOpen();
    iRow = pRow;
    return onRow();
  }

  private boolean onRow() {
    // True only for 1 to rows; 0 and rows+1 are the two off-row positions.
    return 1 <= iRow && iRow <= iRows.size();
  }

  private String columnName(int pColumn) {
    // Example: headers {n, null} with 3 columns give the names n, 2 and 3.
    return pColumn <= iHeaders.length && null != iHeaders[pColumn - 1] ?
      iHeaders[pColumn - 1] : String.valueOf(pColumn);
  }

  private void checkOpen() throws SQLException {
    if( iClosed ) {
      throw new SQLException("The ResultSet is closed");
    }
  }

  private SQLException unsupported() {
    // Returned rather than thrown, so each stub below reads throw unsupported().
    return new SQLFeatureNotSupportedException("XmlResultSet holds read-only text");
  }

  // Not supported.
  public void cancelRowUpdates() throws SQLException { throw unsupported(); }
  /**
   * clearWarnings and getWarnings both throw, so code that clears or reads warnings after use must
   * catch SQLFeatureNotSupportedException here.
   */
  public void clearWarnings() throws SQLException { throw unsupported(); }
  public void deleteRow() throws SQLException { throw unsupported(); }
  public Array getArray(String p1) throws SQLException { throw unsupported(); }
  public Array getArray(int p1) throws SQLException { throw unsupported(); }
  public InputStream getAsciiStream(String p1) throws SQLException { throw unsupported(); }
  public InputStream getAsciiStream(int p1) throws SQLException { throw unsupported(); }
  public BigDecimal getBigDecimal(String p1, int p2) throws SQLException { throw unsupported(); }
  public BigDecimal getBigDecimal(String p1) throws SQLException { throw unsupported(); }
  public BigDecimal getBigDecimal(int p1, int p2) throws SQLException { throw unsupported(); }
  public BigDecimal getBigDecimal(int p1) throws SQLException { throw unsupported(); }
  public InputStream getBinaryStream(String p1) throws SQLException { throw unsupported(); }
  public InputStream getBinaryStream(int p1) throws SQLException { throw unsupported(); }
  public Blob getBlob(String p1) throws SQLException { throw unsupported(); }
  public Blob getBlob(int p1) throws SQLException { throw unsupported(); }
  public boolean getBoolean(String p1) throws SQLException { throw unsupported(); }
  public boolean getBoolean(int p1) throws SQLException { throw unsupported(); }
  public byte getByte(String p1) throws SQLException { throw unsupported(); }
  public byte getByte(int p1) throws SQLException { throw unsupported(); }
  public byte[] getBytes(String p1) throws SQLException { throw unsupported(); }
  public byte[] getBytes(int p1) throws SQLException { throw unsupported(); }
  public Reader getCharacterStream(String p1) throws SQLException { throw unsupported(); }
  public Reader getCharacterStream(int p1) throws SQLException { throw unsupported(); }
  public Clob getClob(String p1) throws SQLException { throw unsupported(); }
  public Clob getClob(int p1) throws SQLException { throw unsupported(); }
  public String getCursorName() throws SQLException { throw unsupported(); }
  public Date getDate(String p1, Calendar p2) throws SQLException { throw unsupported(); }
  public Date getDate(String p1) throws SQLException { throw unsupported(); }
  public Date getDate(int p1, Calendar p2) throws SQLException { throw unsupported(); }
  public Date getDate(int p1) throws SQLException { throw unsupported(); }
  public double getDouble(String p1) throws SQLException { throw unsupported(); }
  public double getDouble(int p1) throws SQLException { throw unsupported(); }
  /**
   * Fetch direction and size can be neither read nor set; all rows are already in memory.
   */
  public int getFetchDirection() throws SQLException { throw unsupported(); }
  public int getFetchSize() throws SQLException { throw unsupported(); }
  public float getFloat(String p1) throws SQLException { throw unsupported(); }
  public float getFloat(int p1) throws SQLException { throw unsupported(); }
  public int getHoldability() throws SQLException { throw unsupported(); }
  /**
   * Numeric getters throw instead of parsing; read the text with getString and convert it
   * yourself.
   */
  public int getInt(String p1) throws SQLException { throw unsupported(); }
  public int getInt(int p1) throws SQLException { throw unsupported(); }
  public long getLong(String p1) throws SQLException { throw unsupported(); }
  public long getLong(int p1) throws SQLException { throw unsupported(); }
  public Reader getNCharacterStream(String p1) throws SQLException { throw unsupported(); }
  public Reader getNCharacterStream(int p1) throws SQLException { throw unsupported(); }
  public NClob getNClob(String p1) throws SQLException { throw unsupported(); }
  public NClob getNClob(int p1) throws SQLException { throw unsupported(); }
  public String getNString(String p1) throws SQLException { throw unsupported(); }
  public String getNString(int p1) throws SQLException { throw unsupported(); }
  /**
   * The typed getObject forms throw even for String.class; getObject(int) or getObject(String)
   * returns the text.
   */
  public <T> T getObject(String p1, Class<T> p2) throws SQLException { throw unsupported(); }
  public Object getObject(String p1, Map<String, Class<?>> p2) throws SQLException { throw unsupported(); }
  public <T> T getObject(int p1, Class<T> p2) throws SQLException { throw unsupported(); }
  public Object getObject(int p1, Map<String, Class<?>> p2) throws SQLException { throw unsupported(); }
  public Ref getRef(String p1) throws SQLException { throw unsupported(); }
  public Ref getRef(int p1) throws SQLException { throw unsupported(); }
  public RowId getRowId(String p1) throws SQLException { throw unsupported(); }
  public RowId getRowId(int p1) throws SQLException { throw unsupported(); }
  public SQLXML getSQLXML(String p1) throws SQLException { throw unsupported(); }
  public SQLXML getSQLXML(int p1) throws SQLException { throw unsupported(); }
  public short getShort(String p1) throws SQLException { throw unsupported(); }
  public short getShort(int p1) throws SQLException { throw unsupported(); }
  /**
   * No Statement stands behind these rows, and getStatement throws rather than returning null.
   */
  public Statement getStatement() throws SQLException { throw unsupported(); }
  public Time getTime(String p1, Calendar p2) throws SQLException { throw unsupported(); }
  public Time getTime(String p1) throws SQLException { throw unsupported(); }
  public Time getTime(int p1, Calendar p2) throws SQLException { throw unsupported(); }
  public Time getTime(int p1) throws SQLException { throw unsupported(); }
  public Timestamp getTimestamp(String p1, Calendar p2) throws SQLException { throw unsupported(); }
  public Timestamp getTimestamp(String p1) throws SQLException { throw unsupported(); }
  public Timestamp getTimestamp(int p1, Calendar p2) throws SQLException { throw unsupported(); }
  public Timestamp getTimestamp(int p1) throws SQLException { throw unsupported(); }
  public URL getURL(String p1) throws SQLException { throw unsupported(); }
  public URL getURL(int p1) throws SQLException { throw unsupported(); }
  public InputStream getUnicodeStream(String p1) throws SQLException { throw unsupported(); }
  public InputStream getUnicodeStream(int p1) throws SQLException { throw unsupported(); }
  public SQLWarning getWarnings() throws SQLException { throw unsupported(); }
  public void insertRow() throws SQLException { throw unsupported(); }
  /**
   * The cursor-position queries throw as well; getRow returning 0 tells that the cursor is off the
   * rows, but not on which side.
   */
  public boolean isAfterLast() throws SQLException { throw unsupported(); }
  public boolean isBeforeFirst() throws SQLException { throw unsupported(); }
  public boolean isClosed() throws SQLException { throw unsupported(); }
  public boolean isFirst() throws SQLException { throw unsupported(); }
  public boolean isLast() throws SQLException { throw unsupported(); }
  /**
   * isWrapperFor and unwrap throw instead of answering, so callers probing for a wrapped type need
   * to catch the exception.
   */
  public boolean isWrapperFor(Class<?> p1) throws SQLException { throw unsupported(); }
  public void moveToCurrentRow() throws SQLException { throw unsupported(); }
  public void moveToInsertRow() throws SQLException { throw unsupported(); }
  public void refreshRow() throws SQLException { throw unsupported(); }
  /**
   * relative moves are not available; absolute(getRow() + n) gives the same row for n within range
   * while the cursor is on a row.
   */
  public boolean relative(int p1) throws SQLException { throw unsupported(); }
  public boolean rowDeleted() throws SQLException { throw unsupported(); }
  public boolean rowInserted() throws SQLException { throw unsupported(); }
  public boolean rowUpdated() throws SQLException { throw unsupported(); }
  public void setFetchDirection(int p1) throws SQLException { throw unsupported(); }
  public void setFetchSize(int p1) throws SQLException { throw unsupported(); }
  public <T> T unwrap(Class<T> p1) throws SQLException { throw unsupported(); }
  public void updateArray(String p1, Array p2) throws SQLException { throw unsupported(); }
  public void updateArray(int p1, Array p2) throws SQLException { throw unsupported(); }
  public void updateAsciiStream(String p1, InputStream p2, int p3) throws SQLException { throw unsupported(); }
  public void updateAsciiStream(String p1, InputStream p2, long p3) throws SQLException { throw unsupported(); }
  public void updateAsciiStream(String p1, InputStream p2) throws SQLException { throw unsupported(); }
  public void updateAsciiStream(int p1, InputStream p2, int p3) throws SQLException { throw unsupported(); }
  public void updateAsciiStream(int p1, InputStream p2, long p3) throws SQLException { throw unsupported(); }
  public void updateAsciiStream(int p1, InputStream p2) throws SQLException { throw unsupported(); }
  public void updateBigDecimal(String p1, BigDecimal p2) throws SQLException { throw unsupported(); }
  public void updateBigDecimal(int p1, BigDecimal p2) throws SQLException { throw unsupported(); }
  public void updateBinaryStream(String p1, InputStream p2, int p3) throws SQLException { throw unsupported(); }
  public void updateBinaryStream(String p1, InputStream p2, long p3) throws SQLException { throw unsupported(); }
  public void updateBinaryStream(String p1, InputStream p2) throws SQLException { throw unsupported(); }
  public void updateBinaryStream(int p1, InputStream p2, int p3) throws SQLException { throw unsupported(); }
  public void updateBinaryStream(int p1, InputStream p2, long p3) throws SQLException { throw unsupported(); }
  public void updateBinaryStream(int p1, InputStream p2) throws SQLException { throw unsupported(); }
  public void updateBlob(String p1, InputStream p2, long p3) throws SQLException { throw unsupported(); }
  public void updateBlob(String p1, InputStream p2) throws SQLException { throw unsupported(); }
  public void updateBlob(String p1, Blob p2) throws SQLException { throw unsupported(); }
  public void updateBlob(int p1, InputStream p2, long p3) throws SQLException { throw unsupported(); }
  public void updateBlob(int p1, InputStream p2) throws SQLException { throw unsupported(); }
  public void updateBlob(int p1, Blob p2) throws SQLException { throw unsupported(); }
  public void updateBoolean(String p1, boolean p2) throws SQLException { throw unsupported(); }
  public void updateBoolean(int p1, boolean p2) throws SQLException { throw unsupported(); }
  public void updateByte(String p1, byte p2) throws SQLException { throw unsupported(); }
  public void updateByte(int p1, byte p2) throws SQLException { throw unsupported(); }
  public void updateBytes(String p1, byte[] p2) throws SQLException { throw unsupported(); }
  public void updateBytes(int p1, byte[] p2) throws SQLException { throw unsupported(); }
  public void updateCharacterStream(String p1, Reader p2, int p3) throws SQLException { throw unsupported(); }
  public void updateCharacterStream(String p1, Reader p2, long p3) throws SQLException { throw unsupported(); }
  public void updateCharacterStream(String p1, Reader p2) throws SQLException { throw unsupported(); }
  public void updateCharacterStream(int p1, Reader p2, int p3) throws SQLException { throw unsupported(); }
  public void updateCharacterStream(int p1, Reader p2, long p3) throws SQLException { throw unsupported(); }
  public void updateCharacterStream(int p1, Reader p2) throws SQLException { throw unsupported(); }
  public void updateClob(String p1, Reader p2, long p3) throws SQLException { throw unsupported(); }
  public void updateClob(String p1, Reader p2) throws SQLException { throw unsupported(); }
  public void updateClob(String p1, Clob p2) throws SQLException { throw unsupported(); }
  public void updateClob(int p1, Reader p2, long p3) throws SQLException { throw unsupported(); }
  public void updateClob(int p1, Reader p2) throws SQLException { throw unsupported(); }
  public void updateClob(int p1, Clob p2) throws SQLException { throw unsupported(); }
  public void updateDate(String p1, Date p2) throws SQLException { throw unsupported(); }
  public void updateDate(int p1, Date p2) throws SQLException { throw unsupported(); }
  public void updateDouble(String p1, double p2) throws SQLException { throw unsupported(); }
  public void updateDouble(int p1, double p2) throws SQLException { throw unsupported(); }
  public void updateFloat(String p1, float p2) throws SQLException { throw unsupported(); }
  public void updateFloat(int p1, float p2) throws SQLException { throw unsupported(); }
  public void updateInt(String p1, int p2) throws SQLException { throw unsupported(); }
  public void updateInt(int p1, int p2) throws SQLException { throw unsupported(); }
  public void updateLong(String p1, long p2) throws SQLException { throw unsupported(); }
  public void updateLong(int p1, long p2) throws SQLException { throw unsupported(); }
  public void updateNCharacterStream(String p1, Reader p2, long p3) throws SQLException { throw unsupported(); }
  public void updateNCharacterStream(String p1, Reader p2) throws SQLException { throw unsupported(); }
  public void updateNCharacterStream(int p1, Reader p2, long p3) throws SQLException { throw unsupported(); }
  public void updateNCharacterStream(int p1, Reader p2) throws SQLException { throw unsupported(); }
  public void updateNClob(String p1, Reader p2, long p3) throws SQLException { throw unsupported(); }
  public void updateNClob(String p1, Reader p2) throws SQLException { throw unsupported(); }
  public void updateNClob(String p1, NClob p2) throws SQLException { throw unsupported(); }
  public void updateNClob(int p1, Reader p2, long p3) throws SQLException { throw unsupported(); }
  public void updateNClob(int p1, Reader p2) throws SQLException { throw unsupported(); }
  public void updateNClob(int p1, NClob p2) throws SQLException { throw unsupported(); }
  public void updateNString(String p1, String p2) throws SQLException { throw unsupported(); }
  public void updateNString(int p1, String p2) throws SQLException { throw unsupported(); }
  public void updateNull(String p1) throws SQLException { throw unsupported(); }
  public void updateNull(int p1) throws SQLException { throw unsupported(); }
  public void updateObject(String p1, Object p2, int p3) throws SQLException { throw unsupported(); }
  public void updateObject(String p1, Object p2) throws SQLException { throw unsupported(); }
  public void updateObject(int p1, Object p2, int p3) throws SQLException { throw unsupported(); }
  public void updateObject(int p1, Object p2) throws SQLException { throw unsupported(); }
  public void updateRef(String p1, Ref p2) throws SQLException { throw unsupported(); }
  public void updateRef(int p1, Ref p2) throws SQLException { throw unsupported(); }
  public void updateRow() throws SQLException { throw unsupported(); }
  public void updateRowId(String p1, RowId p2) throws SQLException { throw unsupported(); }
  public void updateRowId(int p1, RowId p2) throws SQLException { throw unsupported(); }
  public void updateSQLXML(String p1, SQLXML p2) throws SQLException { throw unsupported(); }
  public void updateSQLXML(int p1, SQLXML p2) throws SQLException { throw unsupported(); }
  public void updateShort(String p1, short p2) throws SQLException { throw unsupported(); }
  public void updateShort(int p1, short p2) throws SQLException { throw unsupported(); }
  /**
   * Even text updates throw, in line with CONCUR_READ_ONLY from getConcurrency.
   */
  public void updateString(String p1, String p2) throws SQLException { throw unsupported(); }
  public void updateString(int p1, String p2) throws SQLException { throw unsupported(); }
  public void updateTime(String p1, Time p2) throws SQLException { throw unsupported(); }
  public void updateTime(int p1, Time p2) throws SQLException { throw unsupported(); }
  public void updateTimestamp(String p1, Timestamp p2) throws SQLException { throw unsupported(); }
  /**
   * The update stubs end here, one for each column type and for index and label addressing.
   */
  public void updateTimestamp(int p1, Timestamp p2) throws SQLException { throw unsupported(); }
}
