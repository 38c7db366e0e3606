/*
 * Checks which records and field values XPath record and field paths pick out of a document as it
 * is parsed. Each check builds a RecordSpec from one record path and its field paths, loads
 * through XmlManager.loadAsListsFromString, and compares the result with rows written as
 * pipe-separated strings. The namespace, variable and function checks first configure an XmlSpec
 * and pass it to the XmlManager constructor, because prefixes, variables and functions are
 * resolved from that spec when the paths run.
 */
package com.fenrerio.xmlman;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.jaxen.Context;
import org.jaxen.Function;
import org.junit.jupiter.api.Test;

/**
 * What record and field paths select while the document streams past.
 */
public class PathTest
{
  /**
   * The header h comes before the three b records. Only the first b nests an e inside d, and the
   * second b has no d at all, so absent fields can be seen to load as empty strings.
   */
  static final String DOC =
    "<r><h v=\"H\"/>"
    + "<b t=\"x\" n=\"1\"><c>c1</c><d>d1<e>E</e>d2</d></b>"
    + "<b t=\"y\" n=\"2\"><c>c2</c></b>"
    + "<b t=\"x\" n=\"3\"><c>c3</c><d>d3</d></b></r>";

  /**
   * The RecordSpec takes the record path first, then one field path per column of each loaded row.
   */
  static List load( XmlManager aManager, String aXml, String aRecordPath, String... aFieldPaths )
    throws Exception
  {
    return aManager.loadAsListsFromString( aXml, new RecordSpec( aRecordPath, aFieldPaths ) );
  }

  static List load( String aRecordPath, String... aFieldPaths ) throws Exception
  {
    return load( new XmlManager(), DOC, aRecordPath, aFieldPaths );
  }

  static List rows( String... aRows )
  {
    // The split limit of -1 keeps trailing empty strings: "2|" gives ["2", ""] and "||" gives
    // three empty fields, where the plain split would drop them.
    return Arrays.stream( aRows ).map( row -> Arrays.asList( row.split( "\\|", -1 ) ) ).toList();
  }

  @Test
  public void childDescendantAndAnySteps() throws Exception
  {
    assertEquals( rows( "1|c1", "2|c2", "3|c3" ), load( "/r/b", "@n", "c" ) );
    assertEquals( rows( "1", "2", "3" ), load( "//b", "@n" ) );
    // The star step also matches h, which has no n attribute, so its row is a single empty string
    // ahead of the three b rows.
    assertEquals( rows( "", "1", "2", "3" ), load( "/r/*", "@n" ) );
    // Only the first b has an e under its d, so the other two records get an empty value.
    assertEquals( rows( "E", "", "" ), load( "/r/b", ".//e" ) );
    // Both nested b elements are records. The inner one closes first and so comes first, and the
    // outer record's c is its own child c, "out".
    assertEquals( rows( "in", "out" ),
                  load( new XmlManager(), "<r><b><b><c>in</c></b><c>out</c></b></r>", "//b", "c" ) );
  }

  @Test
  public void textOfElementsAndTextNodes() throws Exception
  {
    // the string value takes all descendant text, text() only the element's own
    assertEquals( rows( "d1Ed2|d1d2|E", "||", "d3|d3|" ), load( "/r/b", "d", "d/text()", "d/e" ) );
    // The element p has three text nodes split by the empty i elements, and the predicate picks
    // the second, "two".
    assertEquals( rows( "two" ), load( new XmlManager(), "<r><p>one<i/>two<i/>three</p></r>", "/r/p",
                                       "text()[2]" ) );
  }

  @Test
  public void predicatesOnTheLastStep() throws Exception
  {
    assertEquals( rows( "2" ), load( "/r/b[2]", "@n" ) );
    assertEquals( rows( "1", "3" ), load( "/r/b[@t='x']", "@n" ) );
    // The comparison is numeric, so n values 2 and 3 pass and 1 does not.
    assertEquals( rows( "2", "3" ), load( "/r/b[@n>1]", "@n" ) );
    assertEquals( rows( "2" ), load( "/r/b[c='c2']", "@n" ) );
    assertEquals( rows( "1", "3" ), load( "/r/b[d]", "@n" ) );
    // A predicate inside a field path only blanks that field; all three records are still loaded.
    assertEquals( rows( "", "", "c3" ), load( "/r/b", "c[.='c3']" ) );
  }

  @Test
  public void predicatesOnAnEarlierStep() throws Exception
  {
    // In the first g, the j child comes before the b elements, so the j predicates can be decided
    // before its records arrive.
    String doc = "<r><g k=\"a\"><j>a</j><b>1</b><b>2</b></g><g k=\"b\"><b>3</b></g></r>";

    assertEquals( rows( "3" ), load( new XmlManager(), doc, "/r/g[@k='b']/b", "." ) );
    assertEquals( rows( "1", "2" ), load( new XmlManager(), doc, "/r/g[j='a']/b", "." ) );
    assertEquals( rows( "1", "2" ), load( new XmlManager(), doc, "/r/g[j]/b", "." ) );
    assertEquals( rows( "3" ), load( new XmlManager(), doc, "/r/g[2]/b", "." ) );
    // The record path matches once, and the field path picks the second b of the first g, "2".
    assertEquals( rows( "2" ), load( new XmlManager(), doc, "/r", "g[1]/b[2]" ) );
  }

  @Test
  public void absoluteFieldPathsKeepTheirValueAcrossRecords() throws Exception
  {
    // The absolute path finds h before any record starts, and every record still gets its value H.
    assertEquals( rows( "1|H", "2|H", "3|H" ), load( "/r/b", "@n", "/r/h/@v" ) );
  }

  @Test
  public void secondaryRecordSpecLoadsIntoTheSameList() throws Exception
  {
    // The nested RecordSpec, passed as third argument, loads a second kind of record into the same
    // result.
    RecordSpec spec = new RecordSpec( "/r/b", new String[] { "@n" },
                                      new RecordSpec( "/r/h", new String[] { "@v" } ) );

    // Rows come in document order, so h's H precedes the three b rows.
    assertEquals( rows( "H", "1", "2", "3" ), new XmlManager().loadAsListsFromString( DOC, spec ) );
  }

  @Test
  public void savesElementsAndAttributesAlongThePaths() throws Exception
  {
    // Attribute paths become attributes of the record element. The path d/@e makes a d child
    // element that carries e.
    RecordSpec spec = new RecordSpec( "/r/b", new String[] { "@n", "c", "d/@e" } );

    String xml = new XmlManager().saveToString( spec, Arrays.asList(
      new String[] { "1", "c1", "e1" }, new String[] { "2", "c&2", "e\"2" } ) );

    // Each level indents by two spaces, & is escaped as &amp; in text and " as &quot; in attribute
    // values.
    assertEquals( "<r>\n  <b n=\"1\">\n    <c>c1</c>\n    <d e=\"e1\"></d>\n  </b>\n"
                  + "  <b n=\"2\">\n    <c>c&amp;2</c>\n    <d e=\"e&quot;2\"></d>\n  </b>\n</r>", xml );
  }

  @Test
  public void namespacePrefixesMatchByUri() throws Exception
  {
    String doc = "<a:r xmlns:a=\"urn:a\" xmlns:b=\"urn:b\"><a:x b:k=\"1\">v1</a:x>"
      + "<b:x b:k=\"2\">v2</b:x><a:x>v3</a:x></a:r>";
    // Paths use the prefixes p and q, bound here to the document's URIs, and not the document's
    // own prefixes a and b.
    XmlSpec xmlSpec = new XmlSpec();
    xmlSpec.addNamespace( "p", "urn:a" );
    xmlSpec.addNamespace( "q", "urn:b" );
    XmlManager manager = new XmlManager( xmlSpec );

    assertEquals( rows( "v1|1", "v3|" ), load( manager, doc, "/p:r/p:x", ".", "@q:k" ) );
    // The wildcard q:* matches only elements in urn:b, which is b:x alone.
    assertEquals( rows( "v2" ), load( manager, doc, "/p:r/q:*", "." ) );

    XmlSpec unaware = new XmlSpec();
    unaware.setNamespaceAware( false );
    // With namespace awareness off, the document's own prefixed names are matched as written, and
    // the third a:x has no b:k, so its field is empty.
    assertEquals( rows( "v1|1", "v3|" ), load( new XmlManager( unaware ), doc, "/a:r/a:x", ".", "@b:k" ) );
  }

  @Test
  public void variablesAndFunctions() throws Exception
  {
    XmlSpec xmlSpec = new XmlSpec();
    xmlSpec.addVariable( "want", "y" );
    xmlSpec.addVariable( "other", "z" );
    xmlSpec.addNamespace( "my", "urn:my" );
    // The function is registered under the prefix my, which is bound to a URI just above.
    xmlSpec.addFunction( "my", "twice", new Function()
    {
      public Object call( Context aContext, List aArgs )
      {
        // StringFunction converts the first argument by XPath string rules, so the node-set c
        // becomes the text of its first node.
        String value = org.jaxen.function.StringFunction.evaluate( aArgs.get( 0 ), aContext.getNavigator() );
        return value + value;
      }
    } );
    XmlManager manager = new XmlManager( xmlSpec );

    // Only the b with t equal to y passes, giving n 2, the variable z, c2 doubled and the concat
    // result.
    assertEquals( rows( "2|z|c2c2|c2-y" ),
                  load( manager, DOC, "/r/b[@t=$want]", "@n", "$other", "my:twice(c)", "concat(c,'-',@t)" ) );
  }

  @Test
  public void builtInTrimAndXmlUnderTheirPrefix() throws Exception
  {
    String doc = "<r><b> a <i>b</i></b></r>";

    // rb is the default prefix of the built-in functions. trim drops the leading space of " a b",
    // and xml gives the element's markup.
    assertEquals( rows( "a b|<b> a <i>b</i></b>" ), load( new XmlManager(), doc, "/r/b", "rb:trim(.)", "rb:xml(.)" ) );

    XmlSpec xmlSpec = new XmlSpec();
    // Renaming the prefix makes the same built-ins answer to f.
    xmlSpec.setFenrerioPrefix( "f" );
    assertEquals( rows( "<i>b</i>" ), load( new XmlManager( xmlSpec ), doc, "/r/b", "f:xml(i)" ) );
  }
}
