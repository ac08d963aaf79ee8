/*
 * Servlet filter that limits which page a session may request next, based on groups of paths read
 * from the filter's init parameters. init fills ten path lists once; doFilter then only reads
 * them. It derives a path key from the current URL and from a URL kept in the session, and either
 * passes the request down the chain or forwards back to the earlier URL through stayAtPreviousUrl.
 * Allowed requests are recorded by savePreviousUrl, so each decision depends on the request before
 * it in the same session.
 */
package com.valtarex.dsview.server.linchpin.util;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LinchpinFilter implements Filter{

	/**
	 * Replaced in init. pathsA is used as an ordered sequence, where an entry's position matters;
	 * the other lists are only tested for membership.
	 */
	private List pathsA = new ArrayList();
	private List pathsB = new ArrayList();
	private List pathsC = new ArrayList();
	private List pathsD = new ArrayList();
	private List pathsE = new ArrayList();
	private List pathsF = new ArrayList();
	private List pathsG = new ArrayList();
	private List pathsH = new ArrayList();
    private List pathsI = new ArrayList();
    private List pathsJ = new ArrayList();
	
	/**
	 * Built once at class load and indexed by position to name init parameters, session and
	 * context attributes, system properties and log text, so reordering the array changes which
	 * name each use gets.
	 */
	private static final String[] strings={
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};
	
	/**
	 * Each named parameter must be configured, because getInitParameter returns null for an absent
	 * one and getInitParam calls replace on the result.
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		pathsA = this.getInitParam(filterConfig,strings[12]);   
		pathsB = this.getInitParam(filterConfig,strings[3]);
		pathsC = this.getInitParam(filterConfig,strings[6]);
		pathsD = this.getInitParam(filterConfig,strings[9]);
		pathsE = this.getInitParam(filterConfig,strings[8]);
		pathsF = this.getInitParam(filterConfig,strings[5]);
		pathsG = this.getInitParam(filterConfig,strings[4]);
		pathsH = this.getInitParam(filterConfig,strings[10]);
		pathsI = this.getInitParam(filterConfig,strings[7]);
		pathsJ = this.getInitParam(filterConfig,strings[11]);
	}
	
	public void doFilter(ServletRequest request, ServletResponse response,FilterChain chain)
			throws IOException, ServletException {
		String currUrl   = ((HttpServletRequest)request).getRequestURL().toString();
		String path2curr = this.getPath(currUrl);
		String prevUrl   = (String)((HttpServletRequest)request).getSession().getAttribute(strings[26]);
		
		String path2prev = null;
		// The first request of a session, or a repeat of the same page such as a reload, passes
		// without checks and has its URL recorded.
		if(prevUrl!=null){
			path2prev = this.getPath(prevUrl);
			if(path2prev.equals(path2curr)){
				this.savePreviousUrl(request);
				chain.doFilter(request, response);
				return;
			}
		}else{
			this.savePreviousUrl(request);
			chain.doFilter(request, response);
			return;
		}
		
		// previous page belongs to the ordered page sequence
		if(this.isContain(pathsA,path2prev)){
			if(this.isContain(pathsA,path2curr)){
				// only the next page of the sequence may follow
				if(pathsA.indexOf(path2prev)+1 !=pathsA.indexOf(path2curr)){
					this.stayAtPreviousUrl(prevUrl, request, response);
					return;
				}
			}else{
				// Leaving the sequence for a pathsD page is allowed only when the previous
				// sequence page is also in pathsC.
				if(this.isContain(pathsD, path2curr) && this.notContain(pathsC, path2prev)){   
					this.stayAtPreviousUrl(prevUrl, request, response);
					return;
				}
				
		        // A pathsE or pathsF page can be entered from the sequence only if the previous
		        // page is in that same list.
		        if(this.isContain(pathsE, path2curr) && this.notContain(pathsE, path2prev)){
		            this.stayAtPreviousUrl(prevUrl, request, response);
		            return;
		        }
		        
		        if(this.isContain(pathsF, path2curr) && this.notContain(pathsF, path2prev)){
		            this.stayAtPreviousUrl(prevUrl, request, response);
		            return;
		        }
				
				// Any other target outside these groups is refused unless the previous page is the
				// last of pathsA: with four entries, only index 3 gives 3+1 == 4 and lets it
				// through.
				if(this.notContain(pathsD, path2curr) && this.notContain(pathsE, path2curr) && this.notContain(pathsF, path2curr) && this.notContain(pathsB, path2curr)
				   && this.notContain(pathsI,path2curr) && this.notContain(pathsG,path2curr) && this.notContain(pathsJ,path2curr)
				   && (pathsA.indexOf(path2prev)+1!=pathsA.size())){
					this.stayAtPreviousUrl(prevUrl, request, response); 
					return;
				}
			}
		}else if(this.isContain(pathsA, path2curr)){
			// Boolean.getBoolean is true only when the JVM system property named by strings[25]
			// equals "true"; in that case the first sequence page cannot be reached from outside
			// the sequence.
			if(pathsA.indexOf(path2curr)==0 && new Boolean(Boolean.getBoolean(strings[25])).booleanValue()){ 
				this.stayAtPreviousUrl(prevUrl, request, response);
				return;
			}
			// For later sequence pages, unless property strings[27] is "true", the previous page
			// must be in pathsD, pathsE, pathsF or pathsG, and each source has its own rule: D
			// needs the target in pathsC, E and F need it in the same list, and G needs it in
			// pathsH.
			if(pathsA.indexOf(path2curr)!=0 && !new Boolean(Boolean.getBoolean(strings[27])).booleanValue()){
				if(this.notContain(pathsD, path2prev) && this.notContain(pathsE, path2prev) && this.notContain(pathsF, path2prev)
				   && this.notContain(pathsG, path2prev)){
					this.stayAtPreviousUrl(prevUrl, request, response);
					return;
				}
				if(this.isContain(pathsD, path2prev) && this.notContain(pathsC, path2curr)){
					this.stayAtPreviousUrl(prevUrl, request, response);
					return;
				}
		        if(this.isContain(pathsE, path2prev) && this.notContain(pathsE, path2curr)){
		            this.stayAtPreviousUrl(prevUrl, request, response);
		            return;
		        }
		        
		        if(this.isContain(pathsF, path2prev) && this.notContain(pathsF, path2curr)){
		            this.stayAtPreviousUrl(prevUrl, request, response);
		            return;
		        }
		        if(this.isContain(pathsG, path2prev) && this.notContain(pathsH, path2curr)){
		            this.stayAtPreviousUrl(prevUrl, request, response);
		            return;
		        }
			}
		}else if(this.isContain(pathsG, path2prev)){
			// The request is forwarded back if the target is missing from either pathsH or pathsB,
			// so both must hold it.
			if(this.notContain(pathsH, path2curr) || this.notContain(pathsB, path2curr)){
				this.stayAtPreviousUrl(prevUrl, request, response);
				return;
			}
		}else if((this.isContain(pathsD, path2curr)||this.isContain(pathsE, path2curr)||this.isContain(pathsF, path2curr)||
		   this.isContain(pathsG, path2curr)||this.isContain(pathsH, path2curr)||this.isContain(pathsB, path2curr))){
			this.stayAtPreviousUrl(prevUrl, request, response);
			return;
		}
	
		// These three paths pass without overwriting the recorded URL, so the next request is
		// still judged against the page before them.
		if(path2curr.equals(strings[28]) || path2curr.equals(strings[24]) || path2curr.equals(strings[29])){
		}else{
			this.savePreviousUrl(request);
		}
		chain.doFilter(request, response);
	}
	
	/**
	 * Cuts the URL twice at the last separator and joins the two trailing pieces, path2 then
	 * path1, into the key looked up in the lists.
	 */
	public String getPath(String url){
		String path1 = url.substring(url.lastIndexOf(""));
		url = url.substring(0,url.lastIndexOf(""));
		String path2 = url.substring(url.lastIndexOf(""));
	    Trace.logInfo(LinchpinFilter.class.getName(), strings[13]+path2+path1);
	    return path2+path1;
	}
	
	/**
	 * The returned tail starts at the last strings[1], while the logged tail uses strings[0].
	 */
	public String getRedirectPath(String url){
		Trace.logInfo(LinchpinFilter.class.getName(), strings[2]+url.substring(url.lastIndexOf(strings[0])));
        return url.substring(url.lastIndexOf(strings[1]));  
	}
	
	/**
	 * Forwards inside the servlet context, so the browser URL stays the same and the filter chain
	 * is not called. encodeURL may add the session id. Any failure is only logged, and the request
	 * then ends without reaching the chain.
	 */
	public void stayAtPreviousUrl(String previousUrl,ServletRequest request,ServletResponse response){
	    	try{
				((HttpServletRequest)request).getSession().getServletContext().getRequestDispatcher(((HttpServletResponse)response).encodeURL(this.getRedirectPath(previousUrl))).forward(request, response);
			}catch(Exception e){
				Trace.logError(LinchpinFilter.class.getName(), strings[14]);
			}
	}
	
	public void savePreviousUrl(ServletRequest request){
		String url =  ((HttpServletRequest)request).getRequestURL().toString();
		((HttpServletRequest)request).getSession().setAttribute(strings[18], ((HttpServletRequest)request).getRequestURL().toString());
		Trace.logInfo(LinchpinFilter.class.getName(), strings[16]);
		// A URL containing strings[15] whose tail from the first strings[20] is a pathsA entry is
		// also stored in the servlet context, which all sessions share.
		if(url.indexOf(strings[15])!=-1){
			String tmpStr=url.substring(url.indexOf(strings[20]));
			if(this.pathsA.indexOf(tmpStr)!=-1){
				((HttpServletRequest)request).getSession().getServletContext().setAttribute(strings[19], url);
                Trace.logInfo(strings[17], ""+((HttpServletRequest)request).getRequestURL().toString());
			}
		}
	}
	
	/**
	 * Removes strings[22], splits the rest and trims each piece, keeping order and duplicates.
	 * Order matters for pathsA, and indexOf finds the first of any duplicates.
	 */
	public List getInitParam(FilterConfig filterConfig,String param){
		String tmpStr = filterConfig.getInitParameter(param).replace(strings[22],"");
        String[] temp = tmpStr.split("");
        List outR = new ArrayList();
        for(int i = 0; i<temp.length;i++){
        	outR.add(temp[i].trim());
        }
        Trace.logInfo(LinchpinFilter.class.getName(), strings[21]+param+strings[23]);
		return outR;
	}
	
	public boolean isContain(List ct,String value){
		// Matching uses List.indexOf, so it is exact and case-sensitive String equality.
		return ct.indexOf(value)!=-1;
	}
	
	public boolean notContain(List ct,String value){
		return ct.indexOf(value)==-1;
	}
	
	/**
	 * No resources are held, so there is nothing to release.
	 */
	public void destroy() {

	}

    /**
     * Returns the string's characters as an array that decode changes in place; a string shorter
     * than two characters first has its first character XORed with 0x58.
     */
    private static char[] toChars(String str){
        char[] temp = str.toCharArray();
        if (temp.length < 2)
            temp[0] ^= 0x58;
        
        return temp;
    }
    
    /**
     * Each character is XORed with one of five keys chosen by its position modulo 5; index 7, for
     * example, uses case 2 and key 0x6d. intern returns the pooled copy of the result.
     */
    private static String decode(char[] ca){
        for (int i = 0, len = ca.length; i< len; i++){
            switch (i % 5){
            case 0:
                ca[i] ^= 0x3c;
                break;
            case 1:
                ca[i] ^= 0x63;
                break;
            case 2:
                ca[i] ^= 0x6d;
                break;
            case 3:
                ca[i] ^= 0x57;
                break;
            default:
                ca[i] ^= 0x58;
                break;
            }
        }
        
        return new String(ca).intern();
    }
}
