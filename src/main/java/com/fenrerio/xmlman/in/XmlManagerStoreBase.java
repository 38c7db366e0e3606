/*
 * Acts as a configurable factory for the record listener and record provider objects of the xmlman
 * package, one pair for each record shape: string array, string list, table model, result set and
 * bean. Each kind has an instance field holding the Class to instantiate, a setter that replaces
 * that Class, and a newX method that builds a fresh object from it by reflection on every call.
 * The fields start from default classes looked up by name through classForName, and each lookup is
 * kept in a static cache so only the first instance pays for it. Setters affect only the instance
 * they are called on, while the static caches keep the defaults.
 */
package com.fenrerio.xmlman.in;

import com.fenrerio.xmlman.BeanRecordListener;
import com.fenrerio.xmlman.BeanRecordProvider;
import com.fenrerio.xmlman.ResultSetRecordListener;
import com.fenrerio.xmlman.ResultSetRecordProvider;
import com.fenrerio.xmlman.StringArrayRecordListener;
import com.fenrerio.xmlman.StringArrayRecordProvider;
import com.fenrerio.xmlman.StringListRecordListener;
import com.fenrerio.xmlman.StringListRecordProvider;
import com.fenrerio.xmlman.TableModelRecordListener;
import com.fenrerio.xmlman.TableModelRecordProvider;
import com.fenrerio.xmlman.XmlManagerException;

/**
 * The class is not final and has a public no-argument constructor, so it can be created directly
 * or extended; its whole state is the ten per-instance Class fields declared near the end.
 */
public class XmlManagerStoreBase {

    /**
     * The body is empty, but the field initializers below run before it, so when it returns every
     * Class field holds its default, or construction has already failed with the
     * NoClassDefFoundError from classForName.
     */
    public XmlManagerStoreBase() {
    }

    public StringArrayRecordListener newStringArrayRecordListener() {
        StringArrayRecordListener rl = null;
        try {
            // Class.newInstance calls the public no-argument constructor, so a configured class
            // needs one; the cast then checks that the object implements
            // StringArrayRecordListener, and a class that does not fails here with
            // ClassCastException rather than later at the caller.
            rl = (StringArrayRecordListener) iStringArrayRecordListenerClass.newInstance();
        } catch (Exception e) {
            // Any Exception from the constructor call or the cast is wrapped with CODE_new_rl and
            // a flat array of alternating keys and values; for a class com.x.Foo without a usable
            // constructor it holds rl-name StringArrayRecordListener, rl-class "class com.x.Foo"
            // and the original message, which may itself be null.
            throw new XmlManagerException(XmlManagerException.CODE_new_rl,
                                       new String[]{
                                           "rl-name","StringArrayRecordListener",
                                           "rl-class",String.valueOf(iStringArrayRecordListenerClass),
                                           "errmsg",e.getMessage()
                                       });
        }

        // This line is reached only when construction succeeded, so the initial null is never
        // returned, and each call gives a new object that is not shared with earlier callers.
        return rl;
    }

    /**
     * The change takes effect on the next newStringArrayRecordListener call of this instance only;
     * the static cache and other instances keep the default class.
     */
    public void setStringArrayRecordListenerClass(Class listener_class) {

        // Whatever org.jostraca.util.Internal.null_arg returns for the argument is stored; no
        // check against StringArrayRecordListener happens here, so a wrong class is reported only
        // when the factory method tries to instantiate it.
        this.iStringArrayRecordListenerClass = org.jostraca.util.Internal.null_arg(listener_class);
    }



    /**
     * This follows the same pattern as newStringArrayRecordListener: reflective construction from
     * iStringListRecordListenerClass, with failures wrapped under CODE_new_rl and the name
     * StringListRecordListener.
     */
    public StringListRecordListener newStringListRecordListener() {
        StringListRecordListener rl = null;
        try {
            rl = (StringListRecordListener) iStringListRecordListenerClass.newInstance();
        } catch (Exception e) {
            throw new XmlManagerException(XmlManagerException.CODE_new_rl,
                                       new String[]{
                                           "rl-name","StringListRecordListener",
                                           "rl-class",String.valueOf(iStringListRecordListenerClass),
                                           "errmsg",e.getMessage()
                                       });
        }

        return rl;
    }

    public void setStringListRecordListenerClass(Class listener_class) {

        this.iStringListRecordListenerClass = org.jostraca.util.Internal.null_arg(listener_class);
    }



    /**
     * Built from iTableModelRecordListenerClass in the same way, with TableModelRecordListener as
     * the rl-name on failure.
     */
    public TableModelRecordListener newTableModelRecordListener() {
        TableModelRecordListener rl = null;
        try {
            rl = (TableModelRecordListener) iTableModelRecordListenerClass.newInstance();
        } catch (Exception e) {
            throw new XmlManagerException(XmlManagerException.CODE_new_rl,
                                       new String[]{
                                           "rl-name","TableModelRecordListener",
                                           "rl-class",String.valueOf(iTableModelRecordListenerClass),
                                           "errmsg",e.getMessage()
                                       });
        }

        return rl;
    }

    public void setTableModelRecordListenerClass(Class listener_class) {

        this.iTableModelRecordListenerClass = org.jostraca.util.Internal.null_arg(listener_class);
    }



    /**
     * Built from iResultSetRecordListenerClass in the same way, with ResultSetRecordListener as
     * the rl-name on failure.
     */
    public ResultSetRecordListener newResultSetRecordListener() {
        ResultSetRecordListener rl = null;
        try {
            rl = (ResultSetRecordListener) iResultSetRecordListenerClass.newInstance();
        } catch (Exception e) {
            throw new XmlManagerException(XmlManagerException.CODE_new_rl,
                                       new String[]{
                                           "rl-name","ResultSetRecordListener",
                                           "rl-class",String.valueOf(iResultSetRecordListenerClass),
                                           "errmsg",e.getMessage()
                                       });
        }

        return rl;
    }

    public void setResultSetRecordListenerClass(Class listener_class) {

        this.iResultSetRecordListenerClass = org.jostraca.util.Internal.null_arg(listener_class);
    }



    /**
     * This is the last listener factory; it is built from iBeanRecordListenerClass and reports
     * BeanRecordListener on failure.
     */
    public BeanRecordListener newBeanRecordListener() {
        BeanRecordListener rl = null;
        try {
            rl = (BeanRecordListener) iBeanRecordListenerClass.newInstance();
        } catch (Exception e) {
            throw new XmlManagerException(XmlManagerException.CODE_new_rl,
                                       new String[]{
                                           "rl-name","BeanRecordListener",
                                           "rl-class",String.valueOf(iBeanRecordListenerClass),
                                           "errmsg",e.getMessage()
                                       });
        }

        return rl;
    }

    public void setBeanRecordListenerClass(Class listener_class) {

        this.iBeanRecordListenerClass = org.jostraca.util.Internal.null_arg(listener_class);
    }



    /**
     * Providers follow the listener pattern but report failures with CODE_new_rp and rp-name and
     * rp-class keys, so the error code and keys tell a provider failure apart from a listener
     * failure.
     */
    public StringArrayRecordProvider newStringArrayRecordProvider() {
        StringArrayRecordProvider rp = null;
        try {
            rp = (StringArrayRecordProvider) iStringArrayRecordProviderClass.newInstance();
        } catch (Exception e) {
            throw new XmlManagerException(XmlManagerException.CODE_new_rp,
                                       new String[]{
                                           "rp-name","StringArrayRecordProvider",
                                           "rp-class",String.valueOf(iStringArrayRecordProviderClass),
                                           "errmsg",e.getMessage()
                                       });
        }

        return rp;
    }

    /**
     * Only this instance's iStringArrayRecordProviderClass changes, and the replacement is first
     * used by the next newStringArrayRecordProvider call.
     */
    public void setStringArrayRecordProviderClass(Class provider_class) {

        this.iStringArrayRecordProviderClass = org.jostraca.util.Internal.null_arg(provider_class);
    }


    /**
     * Built from iStringListRecordProviderClass, with StringListRecordProvider as the rp-name on
     * failure.
     */
    public StringListRecordProvider newStringListRecordProvider() {
        StringListRecordProvider rp = null;
        try {
            rp = (StringListRecordProvider) iStringListRecordProviderClass.newInstance();
        } catch (Exception e) {
            throw new XmlManagerException(XmlManagerException.CODE_new_rp,
                                       new String[]{
                                           "rp-name","StringListRecordProvider",
                                           "rp-class",String.valueOf(iStringListRecordProviderClass),
                                           "errmsg",e.getMessage()
                                       });
        }

        return rp;
    }

    public void setStringListRecordProviderClass(Class provider_class) {

        this.iStringListRecordProviderClass = org.jostraca.util.Internal.null_arg(provider_class);
    }


    /**
     * Built from iTableModelRecordProviderClass, with TableModelRecordProvider as the rp-name on
     * failure.
     */
    public TableModelRecordProvider newTableModelRecordProvider() {
        TableModelRecordProvider rp = null;
        try {
            rp = (TableModelRecordProvider) iTableModelRecordProviderClass.newInstance();
        } catch (Exception e) {
            throw new XmlManagerException(XmlManagerException.CODE_new_rp,
                                       new String[]{
                                           "rp-name","TableModelRecordProvider",
                                           "rp-class",String.valueOf(iTableModelRecordProviderClass),
                                           "errmsg",e.getMessage()
                                       });
        }

        return rp;
    }

    public void setTableModelRecordProviderClass(Class provider_class) {

        this.iTableModelRecordProviderClass = org.jostraca.util.Internal.null_arg(provider_class);
    }


    /**
     * Built from iResultSetRecordProviderClass, with ResultSetRecordProvider as the rp-name on
     * failure.
     */
    public ResultSetRecordProvider newResultSetRecordProvider() {
        ResultSetRecordProvider rp = null;
        try {
            rp = (ResultSetRecordProvider) iResultSetRecordProviderClass.newInstance();
        } catch (Exception e) {
            throw new XmlManagerException(XmlManagerException.CODE_new_rp,
                                       new String[]{
                                           "rp-name","ResultSetRecordProvider",
                                           "rp-class",String.valueOf(iResultSetRecordProviderClass),
                                           "errmsg",e.getMessage()
                                       });
        }

        return rp;
    }

    public void setResultSetRecordProviderClass(Class provider_class) {

        this.iResultSetRecordProviderClass = org.jostraca.util.Internal.null_arg(provider_class);
    }


    /**
     * Built from iBeanRecordProviderClass, with BeanRecordProvider as the rp-name on failure.
     */
    public BeanRecordProvider newBeanRecordProvider() {
        BeanRecordProvider rp = null;
        try {
            rp = (BeanRecordProvider) iBeanRecordProviderClass.newInstance();
        } catch (Exception e) {
            throw new XmlManagerException(XmlManagerException.CODE_new_rp,
                                       new String[]{
                                           "rp-name","BeanRecordProvider",
                                           "rp-class",String.valueOf(iBeanRecordProviderClass),
                                           "errmsg",e.getMessage()
                                       });
        }

        return rp;
    }

    /**
     * This is the last of the ten setters, and like the others it leaves the static
     * beanRecordProviderClassCache untouched.
     */
    public void setBeanRecordProviderClass(Class provider_class) {

        this.iBeanRecordProviderClass = org.jostraca.util.Internal.null_arg(provider_class);
    }








    // Default implementation classes, resolved once by name and cached statically
    private Class iStringArrayRecordListenerClass =
        stringArrayRecordListenerClassCache==null?
            stringArrayRecordListenerClassCache = classForName("com.fenrerio.xmlman.StringArrayRecordListener"):
            stringArrayRecordListenerClassCache;

    /**
     * Each initializer tests its static cache: the first instance finds null, calls classForName
     * and stores the result through the assignment inside the conditional, and later instances
     * copy the cached Class without another lookup.
     */
    private Class iStringListRecordListenerClass =
        stringListRecordListenerClassCache==null?
            stringListRecordListenerClassCache = classForName("com.fenrerio.xmlman.StringListRecordListener"):
            stringListRecordListenerClassCache;

    private Class iTableModelRecordListenerClass =
        tableModelRecordListenerClassCache==null?
            tableModelRecordListenerClassCache = classForName("com.fenrerio.xmlman.TableModelRecordListener"):
            tableModelRecordListenerClassCache;

    private Class iResultSetRecordListenerClass =
        resultSetRecordListenerClassCache==null?
            resultSetRecordListenerClassCache = classForName("com.fenrerio.xmlman.ResultSetRecordListener"):
            resultSetRecordListenerClassCache;

    private Class iBeanRecordListenerClass =
        beanRecordListenerClassCache==null?
            beanRecordListenerClassCache = classForName("com.fenrerio.xmlman.BeanRecordListener"):
            beanRecordListenerClassCache;


    /**
     * The provider defaults use their own five caches, separate from the listener caches, in the
     * same check-then-store form.
     */
    private Class iStringArrayRecordProviderClass =
        stringArrayRecordProviderClassCache==null?
            stringArrayRecordProviderClassCache = classForName("com.fenrerio.xmlman.StringArrayRecordProvider"):
            stringArrayRecordProviderClassCache;

    private Class iStringListRecordProviderClass =
        stringListRecordProviderClassCache==null?
            stringListRecordProviderClassCache = classForName("com.fenrerio.xmlman.StringListRecordProvider"):
            stringListRecordProviderClassCache;

    private Class iTableModelRecordProviderClass =
        tableModelRecordProviderClassCache==null?
            tableModelRecordProviderClassCache = classForName("com.fenrerio.xmlman.TableModelRecordProvider"):
            tableModelRecordProviderClassCache;

    private Class iResultSetRecordProviderClass =
        resultSetRecordProviderClassCache==null?
            resultSetRecordProviderClassCache = classForName("com.fenrerio.xmlman.ResultSetRecordProvider"):
            resultSetRecordProviderClassCache;

    private Class iBeanRecordProviderClass =
        beanRecordProviderClassCache==null?
            beanRecordProviderClassCache = classForName("com.fenrerio.xmlman.BeanRecordProvider"):
            beanRecordProviderClassCache;




    /**
     * These package-private statics are null when the class loads and are written only by the
     * field initializers above; once set, no code here resets them.
     */
    static Class stringArrayRecordListenerClassCache;
    static Class stringListRecordListenerClassCache;
    static Class tableModelRecordListenerClassCache;
    static Class resultSetRecordListenerClassCache;
    static Class beanRecordListenerClassCache;

    static Class stringArrayRecordProviderClassCache;
    static Class stringListRecordProviderClassCache;
    static Class tableModelRecordProviderClassCache;
    static Class resultSetRecordProviderClassCache;
    static Class beanRecordProviderClassCache;


    /**
     * Class.forName is wrapped so that the field initializers can use it, because an initializer
     * of a class whose constructor declares no checked exceptions may not throw
     * ClassNotFoundException, so the failure is turned into an Error.
     */
    static Class classForName(String name) {
        try {
            // The one-argument Class.forName resolves through the class loader that loaded
            // XmlManagerStoreBase.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Only the message is kept; the Error propagates out of the constructor before the
            // cache assignment completes, so that cache stays null and the next instance tries the
            // lookup again.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
