/*
 * Opens HTTPS URL connections through the JDK's built-in https handler, then adds extra handling
 * for hosts that an externally supplied check approves. setContext must run first. It loads a
 * class by name through the thread's context class loader and resolves three public static methods
 * on it into static fields that every instance shares. openConnection resolves the URL's host and
 * passes its IP text to the first method. When that returns true, it installs this object as the
 * hostname verifier and wraps the connection in an AuthRetryConnection that receives this handler.
 * The other two methods reach the package through getters, and failures in either step are logged
 * through Trace rather than thrown to the caller.
 */
package com.valtarex.dsview.server.auth.https;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * One instance is both the stream handler and the HostnameVerifier it installs, so openConnection
 * can pass this both to setHostnameVerifier and to AuthRetryConnection.
 */
public class Handler extends sun.net.www.protocol.https.Handler implements HostnameVerifier
{
    private URLStreamHandler delegateHandler = null;
    /**
     * Static and shared by every Handler. It stays null until setContext succeeds; before then,
     * the invoke in openConnection throws a NullPointerException, which its catch turns into a log
     * entry and an unwrapped connection.
     */
    private static Method hostCheckMethod = null;
    /**
     * Handed out by getConnectionMethod; the lookup requires a public method with exactly one
     * HttpsURLConnection parameter.
     */
    private static Method connectionMethod = null;
    /**
     * Handed out by getIntegerMethod. It is resolved for a boxed Integer parameter, and getMethod
     * matches parameter types exactly, so a method declared with primitive int would not be found.
     */
    private static Method integerMethod = null;
    public static boolean flagE=false;
    public static int valueF=0;
    public static boolean flagG=false;
    public static int valueH=0;
    public static boolean flagI=false;
    public static int valueJ=0;
    public static int valueK=0;
    public static int valueL=0;
    public static int valueM=0;
    public static int valueN=0;
    public static boolean flagO=false;
    public static int valueP=0;
    public static int valueQ=0;
    public static int valueR=0;
    public static int valueS=0;
    public static int valueT=0;
    public static boolean flagU=false;
    public static boolean flagV=false;
    public static boolean flagW=false;
    public static int valueX=0;
    public static boolean flagY=false;
    public static boolean flagZ=false;
    public static boolean flagA=false;
    public static boolean flagB=false;
    public static boolean flagC=false;
    public static boolean flagD=false;
    public static int valueEUpper=0;
    public static int valueFUpper=0;
    public static int valueGUpper=0;
    public static boolean flagHUpper=false;
    public static boolean flagIUpper=false;
    public static boolean flagJUpper=false;
    public static boolean flagKUpper=false;
    public static boolean flagLUpper=false;
    public static int valueMUpper=0;
    public static boolean flagNUpper=false;
    public static int valueOUpper=0;
    public static boolean flagPUpper=false;
    public static int valueQUpper=0;
    public static boolean flagRUpper=false;
    public static boolean flagSUpper=false;
    public static int valueTUpper=0;
    public static int valueUUpper=0;
    public static boolean flagVUpper=false;
    public static int valueWUpper=0;
    public static int valueXUpper=0;
    public static boolean flagYUpper=false;
    public static boolean flagZUpper=false;
    public static boolean flagAa=false;
    public static boolean flagAb=false;
    public static boolean flagAc=false;
    public static boolean flagAd=false;
    public static int valueAe=0;
    public static int valueAf=0;
    public static boolean flagAg=false;
    public static int valueAh=0;
    public static boolean flagAi=false;
    public static int valueAj=0;
    public static int valueAk=0;
    public static boolean flagAl=false;
    public static int valueAm=0;
    public static boolean flagAn=false;
    public static int valueAo=0;
    public static boolean flagAp=false;
    public static int valueAq=0;
    public static boolean flagAr=false;
    public static int valueAs=0;
    public static int valueAt=0;
    public static int valueAu=0;
    public static boolean flagAv=false;
    public static int valueAw=0;
    public static int valueAx=0;
    public static int valueAy=0;
    public static int valueAz=0;
    public static boolean flagAA=false;
    public static int valueAB=0;
    public static boolean flagAC=false;
    public static int valueAD=0;
    public static boolean flagAE=false;
    public static int valueAF=0;
    public static boolean flagAG=false;
    public static int valueAH=0;
    public static boolean flagAI=false;
    public static int valueAJ=0;
    public static int valueAK=0;
    public static boolean flagAL=false;
    public static int valueAM=0;
    public static boolean flagAN=false;
    public static int valueAO=0;
    public static boolean flagAP=false;
    public static boolean flagAQ=false;
    public static int valueAR=0;
    public static int valueAS=0;
    public static boolean flagAT=false;
    public static int valueAU=0;
    public static int valueAV=0;
    public static boolean flagAW=false;
    public static boolean flagAX=false;
    public static boolean flagAY=false;
    public static boolean flagAZ=false;
    public static int valueA0=0;
    public static int valueA1=0;
    public static boolean flagA2=false;
    public static boolean flagA3=false;
    public static boolean flagA4=false;
    public static boolean flagA5=false;
    public static int valueA6=0;
    public static int valueA7=0;
    public static int valueA8=0;
    public static int valueA9=0;
    public static boolean flagAUnderscore=false;
    public static boolean flagBa=false;
    public static int valueBb=0;
    public static boolean flagBc=false;
    public static boolean flagBd=false;
    public static boolean flagBe=false;
    public static boolean flagBf=false;
    public static boolean flagBg=false;
    public static int valueBh=0;
    public static int valueBi=0;
    public static int valueBj=0;
    public static int valueBk=0;
    public static int valueBl=0;
    public static boolean flagBm=false;
    public static int valueBn=0;
    public static int valueBo=0;
    public static int valueBp=0;
    public static boolean flagBq=false;
    public static boolean flagBr=false;
    public static boolean flagBs=false;
    public static boolean flagBt=false;
    public static int valueBu=0;
    public static int valueBv=0;
    public static boolean flagBw=false;
    public static boolean flagBx=false;
    public static int valueBy=0;
    public static int valueBz=0;
    public static int valueBA=0;
    public static int valueBB=0;
    public static int valueBC=0;
    public static int valueBD=0;
    public static int valueBE=0;
    public static int valueBF=0;
    public static int valueBG=0;
    public static int valueBH=0;
    public static boolean flagBI=false;
    public static boolean flagBJ=false;
    public static boolean flagBK=false;
    public static int valueBL=0;
    public static boolean flagBM=false;
    public static int valueBN=0;
    public static int valueBO=0;
    public static int valueBP=0;
    public static int valueBQ=0;
    public static boolean flagBR=false;
    public static boolean flagBS=false;
    public static boolean flagBT=false;
    public static boolean flagBU=false;
    public static boolean flagBV=false;
    public static int valueBW=0;
    public static boolean flagBX=false;
    public static int valueBY=0;
    public static int valueBZ=0;
    public static boolean flagB0=false;
    public static boolean flagB1=false;
    public static int valueB2=0;
    public static boolean flagB3=false;
    public static int valueB4=0;
    public static int valueB5=0;
    public static boolean flagB6=false;
    public static boolean flagB7=false;
    public static boolean flagB8=false;
    public static boolean flagB9=false;
    public static int valueBUnderscore=0;
    public static int valueCa=0;
    public static int valueCb=0;
    public static boolean flagCc=false;
    public static boolean flagCd=false;
    public static int valueCe=0;
    public static boolean flagCf=false;
    public static int valueCg=0;
    public static int valueCh=0;
    public static boolean flagCi=false;
    public static boolean flagCj=false;
    public static boolean flagCk=false;
    public static int valueCl=0;
    public static int valueCm=0;
    public static int valueCn=0;
    public static int valueCo=0;
    public static boolean flagCp=false;
    public static int valueCq=0;
    public static boolean flagCr=false;
    public static int valueCs=0;
    public static boolean flagCt=false;
    public static boolean flagCu=false;
    public static boolean flagCv=false;
    public static boolean flagCw=false;
    public static int valueCx=0;
    public static int valueCy=0;
    public static int valueCz=0;
    public static int valueCA=0;
    public static int valueCB=0;
    public static boolean flagCC=false;
    public static boolean flagCD=false;
    public static int valueCE=0;
    public static int valueCF=0;
    public static boolean flagCG=false;
    public static int valueCH=0;
    public static boolean flagCI=false;
    public static boolean flagCJ=false;
    public static int valueCK=0;
    public static int valueCL=0;
    public static boolean flagCM=false;
    public static boolean flagCN=false;
    public static int valueCO=0;
    public static boolean flagCP=false;
    public static boolean flagCQ=false;
    public static boolean flagCR=false;
    public static int valueCS=0;
    public static boolean flagCT=false;
    public static int valueCU=0;
    public static int valueCV=0;
    public static boolean flagCW=false;
    public static int valueCX=0;
    public static int valueCY=0;
    public static int valueCZ=0;
    public static int valueC0=0;
    public static int valueC1=0;
    public static int valueC2=0;
    public static boolean flagC3=false;
    public static boolean flagC4=false;
    public static int valueC5=0;
    public static boolean flagC6=false;
    public static boolean flagC7=false;
    public static int valueC8=0;
    public static boolean flagC9=false;
    public static int valueCUnderscore=0;
    public static int valueDa=0;
    public static boolean flagDb=false;
    public static int valueDc=0;
    public static int valueDd=0;
    public static boolean flagDe=false;
    public static int valueDf=0;
    public static int valueDg=0;
    public static int valueDh=0;
    public static boolean flagDi=false;
    public static int valueDj=0;
    public static int valueDk=0;
    public static int valueDl=0;
    public static boolean flagDm=false;
    public static int valueDn=0;
    public static int valueDp=0;
    public static boolean flagDq=false;
    public static int valueDr=0;
    public static int valueDs=0;
    public static int valueDt=0;
    public static int valueDu=0;
    public static boolean flagDv=false;
    public static int valueDw=0;
    public static boolean flagDx=false;
    public static boolean flagDy=false;
    public static boolean flagDz=false;
    public static int valueDA=0;
    public static boolean flagDB=false;
    public static boolean flagDC=false;
    public static boolean flagDD=false;
    public static boolean flagDE=false;
    public static boolean flagDF=false;
    public static int valueDG=0;
    public static boolean flagDH=false;
    public static int valueDI=0;
    public static int valueDJ=0;
    public static int valueDK=0;
    public static boolean flagDL=false;
    public static int valueDM=0;
    public static boolean flagDN=false;
    public static boolean flagDO=false;
    public static int valueDP=0;
    public static boolean flagDQ=false;
    public static int valueDR=0;
    public static int valueDS=0;
    public static boolean flagDT=false;
    public static int valueDU=0;
    public static int valueDV=0;
    public static int valueDW=0;
    public static int valueDX=0;
    public static int valueDY=0;
    public static int valueDZ=0;
    public static int valueD0=0;
    public static int valueD1=0;
    public static boolean flagD2=false;
    public static boolean flagD3=false;
    public static int valueD4=0;
    public static int valueD5=0;
    public static boolean flagD6=false;
    public static boolean flagD7=false;
    public static boolean flagD8=false;
    public static int valueD9=0;
    public static boolean flowFlag=false;
    public static boolean controlFlag=false;
    public static boolean flowToggle=false;
    public static int flowCounter=0;
    public static boolean toggleFlag=false;
    public static boolean alternateFlow=false;
    public static int loopGuard=0;
    public static int counter=0;
    public static boolean stateFlag=false;
    public static boolean IS_DAILY_BUILD=false;
    public static boolean breakFlag=false;
    public static boolean toggled=false;
    public static int dc=0;
    public static boolean singlePass=false;
    public static boolean settingsLoopFlag=false;
    public static boolean e=false;
    public static int at=0;
    public static boolean controlFlowFlag=false;
    public static boolean taskLoopFlag=false;
    public static boolean switchFlag=false;
    public static int callCount=0;
    public static boolean flowControl=false;
    public static boolean w=false;
    public static boolean toggleState=false;
    public static boolean breakLoops=false;
    public static boolean stopLoops=false;
    public static boolean abortLoops=false;
    public static boolean be=false;
    public static int stateCounter=0;
    public static boolean dm=false;
    public static boolean stateToggle=false;
    public static boolean cN=false;
    public static boolean db=false;
    public static int p=0;
    public static boolean flowSwitch=false;
    public static boolean state=false;
    public static int flowState=0;
    public static boolean guardToggle=false;
    public static boolean loopBreak=false;
    public static int passCount=0;
    public static int sessionLoopBreakFlag=0;
    public static boolean cp=false;
    public static boolean stopIterating=false;
    public static boolean loopFlag=false;
    public static boolean guardFlag=false;
    public static int bH=0;
    public static boolean branchToggle=false;
    public static boolean altFlow=false;
    public static boolean counting=false;
    public static int actionCount=0;
    public static int bv=0;
    public static boolean controlToggle=false;
    public static int guardCounter=0;
    public static boolean countCalls=false;
    public static int guardCount=0;
    public static boolean serverFlag=false;
    public static int connectionCounter=0;
    public static int mode=0;
    public static boolean flowBreak=false;
    public static boolean toggle=false;
    public static boolean listFlag=false;
    public static boolean Y=false;
    public static boolean viewerLoopFlag=false;
    public static boolean branchFlag=false;
    public static int mergeCount=0;
    public static int bp=0;
    public static boolean actionFlag=false;
    public static boolean treeFlag=false;
    public static boolean bw=false;
    public static int flowGuard=0;
    public static boolean altMode=false;
    public static int branchCounter=0;
    public static int flowCheck=0;
    public static int callCounter=0;
    public static int checkCount=0;
    public static boolean d3=false;
    public static boolean flowEnabled=false;
    public static boolean flag=false;
    public static boolean ab=false;
    public static int branchSelector=0;
    public static boolean ag=false;
    public static int instanceCount=0;
    public static boolean countingEnabled=false;
    public static int loopExitCount=0;
    public static boolean breakTagLoops=false;
    public static int flowControlFlag=0;
    public static boolean altToggle=false;
    public static int controlState=0;
    public static boolean counterEnabled=false;
    public static int cx=0;
    public static boolean altBranch=false;
    public static boolean irrepressiblePredicate=false;
    public static boolean predicateToggle=false;
    public static int dp=0;
    public static boolean dF=false;
    public static boolean flipped=false;
    public static boolean flipState=false;
    public static int level=0;
    public static boolean active=false;
    public static boolean toggleControlFlag=false;
    public static boolean enabled=false;
    public static int flowMode=0;
    public static boolean debugEnabled=false;
    public static boolean toggleOnInit=false;
    public static int T=0;
    public static boolean stopFlag=false;
    public static boolean loopGuardActive=false;
    public static boolean flowFlagToggle=false;
    public static boolean toggleSinglePass=false;
    public static boolean toggleLoopBreak=false;
    public static boolean toggleEnabled=false;
    public static boolean loopExitFlag=false;
    public static boolean controlFlagToggle=false;
    public static boolean abortLoop=false;
    public static boolean guardEnabled=false;
    public static int bB=0;
    public static boolean countPasses=false;
    public static boolean stateEnabled=false;
    public static boolean countEnabled=false;
    public static int cs=0;
    public static boolean powerFilterFlag=false;
    public static boolean flipControlFlag=false;
    public static int branchMode=0;
    public static int loopBreakFlag=0;
    public static int abortFlag=0;
    public static boolean dbToggle=false;
    public static int dg=0;
    public static boolean invertDm=false;
    public static boolean exitLoops=false;
    public static boolean dz=false;
    public static boolean invertStateFlag=false;
    public static boolean flipEnabled=false;
    public static boolean checkEnabled=false;
    public static boolean checkFlag=false;

    /**
     * Built once during class initialization by running each literal through toCharArrayXor and
     * then decodeXorChars. Indices 3 to 6 supply the class and method names that setContext
     * resolves; indices 0, 1, 2 and 7 are only passed to Trace.logError when something fails.
     */
    private static final String[] encodedStrings = new String[] {
            decodeXorChars(toCharArrayXor("")),
            decodeXorChars(toCharArrayXor("")),
            decodeXorChars(toCharArrayXor("")),
            decodeXorChars(toCharArrayXor("")),
            decodeXorChars(toCharArrayXor("")),
            decodeXorChars(toCharArrayXor("")),
            decodeXorChars(toCharArrayXor("")),
            decodeXorChars(toCharArrayXor(""))
    };

    /**
     * Must be called before any openConnection that should be checked. Calling it again
     * re-resolves and overwrites all three shared fields.
     */
    public static void setContext()
    {
        try
        {
            // Uses the context class loader rather than Handler's own loader, so the target class
            // can come from whatever loader the calling thread has set.
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class connectionsClass  = loader.loadClass(encodedStrings[6]);
            // The fields are assigned one at a time. If a later lookup throws, the earlier fields
            // keep their new values and the rest keep their previous ones, which are null on the
            // first call.
            Handler.hostCheckMethod = connectionsClass.getMethod(encodedStrings[4], String.class);
            // getMethod matches the HttpsURLConnection parameter exactly, so a method declared
            // with a subclass or superclass parameter type is not found here.
            Handler.connectionMethod = connectionsClass.getMethod(encodedStrings[5], HttpsURLConnection.class);
            Handler.integerMethod = connectionsClass.getMethod(encodedStrings[3], Integer.class);
        }
        catch(Exception e)
        {
            // Any lookup failure, such as a missing class or method, is caught and logged.
            // openConnection then falls back to returning plain connections.
            Trace.logError(encodedStrings[7], encodedStrings[2], e);
        }
    }

    // Checks the host name with the platform's default verifier
    @Override
    public boolean verify(String arg0, SSLSession arg1)
    {
        // The default verifier is fetched on every call rather than stored, so a later
        // HttpsURLConnection.setDefaultHostnameVerifier also affects connections that already
        // carry this handler as their verifier.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(arg0, arg1);
    }

    /**
     * Resolves the host and opens the connection through the parent handler. It then decides, per
     * connection, whether to attach this verifier and the retry wrapper.
     */
    @Override
    protected URLConnection openConnection(URL url) throws IOException
    {
        // Resolution happens before the connection object exists and may block on a DNS lookup.
        // URLStreamHandler.getHostAddress returns null when the host is empty or cannot be
        // resolved; host.getHostAddress() then throws inside the try, and the plain connection is
        // returned.
        InetAddress host = getHostAddress(url);
        // The parent handler creates the connection object only; connecting happens later, when
        // the caller uses it.
        URLConnection conn = super.openConnection(url);
        // Only HTTPS connections can take a hostname verifier, so any other URLConnection type
        // from the parent handler is returned as is.
        if(conn instanceof HttpsURLConnection)
        {
            try
            {
                boolean hostCheckEnabled = ((Boolean)Handler.hostCheckMethod.invoke(null, host.getHostAddress())).booleanValue();
                if(hostCheckEnabled)
                {
                    ((HttpsURLConnection)conn).setHostnameVerifier(this);
                    // The verifier is set on the inner connection before wrapping, so the
                    // wrapper's delegate already carries it. The caller receives the wrapper
                    // instead of the original object.
                    conn = new AuthRetryConnection(this, (HttpsURLConnection) conn);
                }
            }
            catch(Exception e)
            {
                // On any failure the caller still gets a usable connection, just without this
                // verifier or wrapper.
                Trace.logError(encodedStrings[0], encodedStrings[1], e);
            }
        }

        return conn;
    }

    /**
     * Gives other classes in this package access to the resolved method. It returns null until
     * setContext has resolved it.
     */
    static Method getConnectionMethod()
    {
        return Handler.connectionMethod;
    }

    /**
     * Same contract as getConnectionMethod, for the method that takes an Integer.
     */
    static Method getIntegerMethod()
    {
        return Handler.integerMethod;
    }

    /**
     * Copies the string into a fresh char array and changes it only when it holds fewer than two
     * chars. Longer strings pass through unchanged for decodeXorChars to process.
     */
    private static char[] toCharArrayXor(String val)
    {
        final char[] src = val.toCharArray();
        if (src.length < 2) {
            // A single char gets an extra XOR with 0x74. decodeXorChars then applies 0x0e at index
            // 0, so the net key for that char is 0x74 ^ 0x0e = 0x7a.
            src[0] = (char) (src[0] ^ 0x74);
        }
        return src;
    }

    // XORs each character with a key cycling over five values
    private static String decodeXorChars(final char[] src)
    {
        // The array is changed in place, so the caller's array also holds the result afterwards.
        final int len = src.length;
        for (int i = 0; i < len; i++) {
            final int mod4;
            // The key depends on position: index 7 gives 7 % 5 = 2 and so 0x2a, while index 10
            // gives 0 and so 0x0e. XOR is its own inverse, so running the same pass twice restores
            // the input.
            switch (i % 5) {
                case 0:
                    mod4 = 0x0e;
                    break;
                case 1:
                    mod4 = 0x3c;
                    break;
                case 2:
                    mod4 = 0x2a;
                    break;
                case 3:
                    mod4 = 0x43;
                    break;
                default:
                    mod4 = 0x74;
                    break;
            }
            // The cast back to char keeps the low 16 bits. Every key is below 0x80, so only the
            // low 7 bits of each char can change.
            src[i] = (char) (src[i] ^ mod4);
        }
        // intern returns the JVM's canonical instance, so equal results share one String object.
        return (new String(src)).intern();
    }
}
