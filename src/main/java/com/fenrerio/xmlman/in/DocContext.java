/*
 * Per-document evaluation environment: it builds a jaxen Context from an XmlSpec's namespace,
 * function and variable maps, with an XmlManNavigator bound back to this object, and keeps a
 * TreeContext for the document. It holds named Expression objects that resolve evaluates against a
 * context, and it creates one TargetPathState per TargetPath on first request. copy builds a fresh
 * environment from another spec and carries over only the expression entries, sharing the same
 * Expression objects, while states and the tree context start empty.
 */
package com.fenrerio.xmlman.in;

import com.fenrerio.xmlman.XmlManagerException;
import com.fenrerio.xmlman.XmlSpec;
import org.jaxen.Context;
import org.jaxen.ContextSupport;
import org.jaxen.Function;
import org.jaxen.FunctionContext;
import org.jaxen.NamespaceContext;
import org.jaxen.SimpleNamespaceContext;
import org.jaxen.SimpleVariableContext;
import org.jaxen.VariableContext;
import org.jaxen.XPathFunctionContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jostraca.util.Internal;

public class DocContext {

  /**
   * Keyed by TargetPath, and filled lazily by getState.
   */
  private HashMap iStateMap;
  private Context iContext;
  private TreeContext iTreeContext;
  private HashMap iExpressionMap;
  private boolean iNamespaceAware;


  public DocContext(XmlSpec xmlSpec) {
    this.iNamespaceAware = Internal.null_arg(xmlSpec).getNamespaceAware();
    this.iExpressionMap = new HashMap();
    this.iStateMap = new HashMap();
    // makeContext hands this object to the navigator before iTreeContext is set, so nothing reached
    // during it may rely on getTreeContext.
    this.iContext = makeContext(xmlSpec);
    this.iTreeContext = new TreeContext(iNamespaceAware);
  }

  public DocContext copy(XmlSpec xmlSpec) {
    DocContext copy = new DocContext(xmlSpec);

    for(
      Iterator eI = iExpressionMap.keySet().iterator();
      eI.hasNext();
    ) {
      String eName = (String) eI.next();
      copy.iExpressionMap.put(eName,iExpressionMap.get(eName));
    }

    return copy;
  }


  /**
   * The first call for a path creates and stores its state, and later calls return that same
   * object.
   */
  public TargetPathState getState(TargetPath targetPath) {
    TargetPathState state = null;
    if(iStateMap.containsKey(targetPath)) {
      state = (TargetPathState)iStateMap.get(targetPath);
    } 
    else {
      state = new TargetPathState();
      iStateMap.put(targetPath,state);
    }
    return state;
  }

  public Context getContext() { return iContext; }

  public TreeContext getTreeContext() { return iTreeContext; }

  public boolean getNamespaceAware() { return iNamespaceAware; }


  public String resolve(String exprName) {
    return resolve(exprName, iContext);
  }

  /**
   * An unknown name throws CODE_unknown_dc_expr carrying the name, so the empty initial value is
   * never returned for it.
   */
  public String resolve(String exprName, Context context) {
    String value = "";
    if(iExpressionMap.containsKey(exprName)) {
      Expression expr = (Expression) iExpressionMap.get(exprName);
      value = expr.resolve(context);
    }
    else {
      throw new XmlManagerException(XmlManagerException.CODE_unknown_dc_expr,
                                    new String[]{"expr-name",exprName});
    }
    return value;
  }


  public void setExpression(String exprName, Expression expr) {
    expr = Internal.null_arg(expr);
    // Registering a name that already exists replaces the earlier expression.
    iExpressionMap.put(exprName,expr);
  }


  public String toString() {
    return toString(false);
  }

  /**
   * The resolved form evaluates every expression, so it can throw for a failing one, and produces
   * "a=x, b=y, " with a trailing separator; the plain form shows the raw map and the tree context.
   */
  public String toString(boolean resolved) {
    if(resolved) {
      StringBuffer sb = new StringBuffer();

      for(
        Iterator eI = iExpressionMap.keySet().iterator();
        eI.hasNext();
      ) {
        String eName = (String) eI.next();
        sb.append(eName+"="+resolve(eName)+", ");
      }
      return sb.toString();
    }
    else {
      return "DC:"+iExpressionMap+":"+iTreeContext;
    }
  }


  private Context makeContext(XmlSpec xmlSpec) {
    try {
      XmlManNavigator xmlManNavigator = new XmlManNavigator();

      // The namespace context is built first because function registration needs it to translate
      // prefixes into URIs.
      NamespaceContext namespaceContext = makeNamespaceContext(xmlSpec.getNamespaceMap());
      FunctionContext functionContext = makeFunctionContext(xmlSpec.getFunctionMap(),
                                                            namespaceContext);
      VariableContext variableContext = makeVariableContext(xmlSpec.getVariableMap());

      ContextSupport contextSupport = new ContextSupport(namespaceContext,
                                                         functionContext,
                                                         variableContext,
                                                         xmlManNavigator);

      Context context = new Context( contextSupport );
      // The navigator is given this object only after the Context exists.
      xmlManNavigator.setDocContext(this);
      return context;
    }
    catch(XmlManagerException ome) { 
      // XmlManagerExceptions pass through unchanged so their specific codes, such as a bad
      // function prefix, are kept, while all other exceptions become CODE_make_context.
      throw ome;
    }
    catch(Exception exc) { 
      throw new XmlManagerException(XmlManagerException.CODE_make_context, exc);
    }

  }


  private NamespaceContext makeNamespaceContext(Map namespaceMap) {
    SimpleNamespaceContext namespaceContext = new SimpleNamespaceContext();

    for(Iterator pI = namespaceMap.keySet().iterator(); pI.hasNext();) {
      String prefix = (String)pI.next();
      String var = (String) namespaceMap.get(prefix);
      namespaceContext.addNamespace(prefix, var);
    }

    return namespaceContext;
  }


  private FunctionContext makeFunctionContext(Map functionMap, NamespaceContext namespaceContext) {
    XPathFunctionContext functionContext = new XPathFunctionContext();

    for(
      Iterator pI = functionMap.keySet().iterator(); 
      pI.hasNext();
    ) {
      String prefix = (String)pI.next();

      Map prefFuncMap = (Map)functionMap.get(prefix);

      String prefixUri = namespaceContext.translateNamespacePrefixToUri(prefix);
      // Every function prefix must be declared in the namespace map; for example, functions under
      // prefix "f" with no "f" namespace throw CODE_bad_func_prefix.
      if(null==prefixUri) {
        throw new XmlManagerException(XmlManagerException.CODE_bad_func_prefix, 
                                      new String[]{"prefix",prefix});
      }

      for(
        Iterator pfI = prefFuncMap.keySet().iterator(); 
        pfI.hasNext(); 
      ) {
        String functionName = (String)pfI.next();

        Function function = (Function) prefFuncMap.get(functionName);

        functionContext.registerFunction( prefixUri, functionName, function );
      }
    }

    return functionContext;
  }


  private VariableContext makeVariableContext(Map variableMap) {
    SimpleVariableContext variableContext = new SimpleVariableContext();

    for(
      Iterator pI = variableMap.keySet().iterator(); 
      pI.hasNext();
    ) {
      NameInfo prefix = (NameInfo) pI.next();
      // A variable with an empty namespace URI is registered under its local name alone, and any
      // other under its URI plus local name.
      if("".equals(prefix.getNamespaceURI())) {
        variableContext.setVariableValue(prefix.getLocalName(), 
                                         variableMap.get(prefix));
      }
      else {
        variableContext.setVariableValue(prefix.getNamespaceURI(),
                                         prefix.getLocalName(), 
                                         variableMap.get(prefix));
      }
    }

    return variableContext;
  }
}
