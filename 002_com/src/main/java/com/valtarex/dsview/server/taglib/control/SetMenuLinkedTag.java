package com.valtarex.dsview.server.taglib.control;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

public class SetMenuLinkedTag extends AbstractControlTag {
	/**
	 * Default constructor
	 * 
	 */
	public SetMenuLinkedTag() {
		super();
	}

	/**
	 * Set the breadcrumb for normal mode
	 * 
	 * @throws JspException
	 */
	@Override
	public int doStartTag() throws JspException {
		HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
		// Get menu tree root
		NavNode root = (NavNode) req
				.getAttribute(encodedStrings[14]);
		// Find root
		while (root.getParent() != null) {
			root = root.getParent();
		}
		// Get breadcrumb in linked mode
		List path = (List) req
				.getAttribute(encodedStrings[13]);

		String urnurl = "";
		String urnstd = "";
		NavNode pNode = root.getSelectedChild();
		String szUrl = "";

		if (pNode != null) {

			urnurl = pNode.getUrl();
			urnstd = pNode.getLabel();
			int navindex = 0;

			while (pNode.getSelectedChild() != null) {
				navindex++;
				pNode = pNode.getSelectedChild();
				if (2 == navindex) {
					szUrl = pNode.getUrl();
				} else {
					urnurl = urnurl + "" + pNode.getUrl();
					urnstd = urnstd + "" + pNode.getLabel();
				}
			}
		}

		// Choose which one will be saved remeber
		if (path == null || path.isEmpty()) {
			// Save in linked mode
			req.getSession().setAttribute(
					encodedStrings[15], urnurl);
			req.getSession().setAttribute(
					encodedStrings[18], urnstd);

			return SKIP_BODY;
		} else {
			// Get saved in linked mode
			String saved_urnurl = (String) req
					.getSession().getAttribute(
							encodedStrings[16]);
			String saved_urnstd = (String) req
					.getSession().getAttribute(
							encodedStrings[17]);

			if (saved_urnurl == null || saved_urnurl.equals("")) {
				// Current mode is linked, so use current level for displaying
				// Save in linked mode
				req.getSession().setAttribute(
						encodedStrings[15], urnurl);

				req.getSession().setAttribute(
						encodedStrings[18], urnstd);

				return SKIP_BODY;
			}

			String std_tl = urnurl.substring(urnurl
					.indexOf(""), urnurl.indexOf(
							"", urnurl.indexOf("") + 1));
			String std_tl_s = saved_urnurl.substring(saved_urnurl
					.indexOf(""), saved_urnurl
							.indexOf("", saved_urnurl.indexOf("") + 1));
			if (!std_tl.equals(std_tl_s)) {
				// change to new template uses current level
				// Save in linked mode
				req.getSession().setAttribute(
						encodedStrings[15], urnurl);

				req.getSession().setAttribute(
						encodedStrings[18], urnstd);

				return SKIP_BODY;
			}

			String[] arlabel_url_s = saved_urnurl.split("");
			String[] arlabel_std_s = saved_urnstd.split("");

			// Last menu node, NOT always has it page but in linked mode always
			// has it children when it was chosen
			// So we use its children's url as its own.
			NavNode lastNode = (NavNode) path.get(path.size() - 1);
			// The last page is used to find the child node, which is got from
			// saved_urnurl[]
			boolean need_last_page = true;

			urnurl = arlabel_url_s[0];
			urnstd = arlabel_std_s[0];
			for (int i = 1; i < arlabel_url_s.length && need_last_page; i++) {
				urnurl = urnurl + "" + arlabel_url_s[i];
				urnstd = urnstd + "" + arlabel_std_s[i];

				if (arlabel_std_s[i].equals(lastNode.getLabel())) {
					need_last_page = false;
				}
			}

			if (need_last_page) {
				// lastNode has children, so use its children's url as its own.
				urnurl = urnurl + "" + szUrl;
				urnstd = urnstd + "" + lastNode.getLabel();
			}

			pNode = root.getSelectedChild();
			int navindex = 0;

			while (pNode.getSelectedChild() != null) {
				navindex++;
				pNode = pNode.getSelectedChild();
				if (2 >= navindex)
					continue;
				urnurl = urnurl + "" + pNode.getUrl();
				urnstd = urnstd + "" + pNode.getLabel();
			}
		}

		req.getSession().setAttribute(
				encodedStrings[15], urnurl);
		req.getSession().setAttribute(
				encodedStrings[18], urnstd);
		return SKIP_BODY;
	}

	/**
	 * Output breadcrumb for linked mode
	 * 
	 * @throws JspException
	 */
	@Override
	public int doEndTag() throws JspException {
		HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();

		String url = (String) req.getSession()
				.getAttribute(encodedStrings[8]);
		String label = (String) req.getSession()
				.getAttribute(encodedStrings[9]);

		String[] arlabel_url = url.split("");
		String[] arlabel_std = label.split("");

		try {
			this.pageContext
					.getOut()
					.write(
							encodedStrings[10]);
			this.pageContext.getOut().write(
					encodedStrings[4] + arlabel_std[0] +
					encodedStrings[5] + arlabel_url[0] +
					encodedStrings[11] + arlabel_std[0] +
					encodedStrings[3]);
			for (int i = 1; i < arlabel_url.length; i++) {
				this.pageContext
						.getOut()
						.write(
								encodedStrings[6]);
				this.pageContext.getOut().write(
						encodedStrings[0] + arlabel_std[i] +
						encodedStrings[7] + arlabel_url[i] +
						encodedStrings[2] + arlabel_std[i] +
						encodedStrings[1]);
			}
			this.pageContext
					.getOut()
					.write(
							encodedStrings[12]);

		} catch (IOException ex) {
			Logger.getLogger(SetMenuLinkedTag.class.getName()).log(Level.SEVERE,
					null, ex);
		}

		return EVAL_PAGE;
	}
	
    private static final String[] encodedStrings = {
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars(""))};
    
    /**
     * Decodes a character buffer by XOR-ing each character with a key that
     * repeats every five characters.
     * 
     * @param cBuffer the char array to be decoded
     * @return the decoded, interned string
     */
	private static String decodeString(char[] cBuffer){
		long val = (long) 0;
		int len = cBuffer.length;
		for(int i=0;i<len;i++){
			char c = cBuffer[i];
			switch(i%5){
				case 0: val = 122; break;
				case 1: val = 75; break;
				case 2: val = 51; break;
				case 3: val = 74; break;
				default: val = 75; break;
			}
			cBuffer[i] = (char)((long)c ^ val);
		}    
		String retStr = new String(cBuffer).intern();
		return retStr;
	}
	
	/**
	 * Converts the string to a char array, XOR-ing the first character
	 * when the string is shorter than two characters.
	 */
	private static char[] toXorChars(String encodedStr){
		char[] retChars = encodedStr.toCharArray();
		if(retChars.length < 2){
			retChars[0] = (char)((long)retChars[0] ^ 75);
		}
		return retChars;
	}

}
