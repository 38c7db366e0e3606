package com.fenrerio.xmlman.in;

import org.jaxen.expr.Expr;

import java.util.List;

/**
 * Exposes result of the parsing of an expression.
 */
public class ParseResult
{
    /**
     * Public fields hold the given references as they are.
     */
    public Expr iExpr = null; 
    public List iTargetPaths = null;    


    public ParseResult( Expr pExpr, List pTargetPaths )
    {
        iExpr = pExpr;
        iTargetPaths = pTargetPaths;
    }


}
