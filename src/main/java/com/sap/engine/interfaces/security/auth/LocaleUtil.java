package com.sap.engine.interfaces.security.auth;

import com.sap.engine.lib.security.http.HttpGetterCallback;
import com.sap.engine.lib.security.http.HttpSetterCallback;
import com.sap.security.api.IUser;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.LanguageCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * In SAP Java EE this utility class is used to determine and set the
 * locale in the current authentication context.
 */

public class LocaleUtil {
	
	/**
	 * Name of the request attribute expected to contain the locale that is used
	 * for the current authentication process.
	 */
	public static final String SET_LANGUAGE_ACTION = "setLanguage";

	/**
	 * Name of the request parameter expected to contain the locale in
	 * case the request attribute is not available.
	 */
	final static public String LOGON_LOCALE_PARAM_NAME = "ume.logon.locale";
	
	/**
	 * Name of the internal request attribute that marks the application server
	 * as already having set a locale Set-Cookie header.
	 */
	private static final String LOCALE_COOKIE_IS_SET_ATTR = "locale_cookie_is_set_attr";
	
	/**
	 * The configured guest user or {@code null} if a guest user or a
	 * the anonymous user is not configured in the deployed UME security store.
	 */
	private static IUser guestUser = null;

	/**
	 * Indicates if the configured guest user has already been retrieved.
	 */
	private static volatile boolean isGuestUserChecked = false;
		

	static final Location myLoc =
        Location.getLocation("com.sap.engine.services.security.authentication");

	/**
	 * Determines the locale which should be used for login.
	 * In order of importance the locale used is defined by:
	 * <ol> <li>the request attribute "setLanguage" if set by an earlier application server component</li>
	 *      <li>the configured guest user's locale preference if such a user exists</li>
	 *      <li>the locale extracted from the "Accept-Language" header in the HTTP request if one exists</li>
	 *      <li>the default locale set by the JVM</li>
	 * </ol>
	 *
	 * @param request the request to be checked for the "setLangauge" attribute or
	 *                the "Accept-Language" header information.
	 * @return the locale to be used for this authentication
	 *
	 * @see LocaleUtil#getLocale(CallbackHandler)
	 */
	public static Locale getLocale(HttpServletRequest request) {
		String methodName = "getLocale(HttpServletRequest)";

		// An earlier component is expected to store a Locale here. Unlike the callback variant,
		// this method has no catch around the cast.
		Locale locale = (Locale) request.getAttribute(LocaleUtil.SET_LANGUAGE_ACTION);		
		if (locale != null) {
			if(myLoc.beDebug()) 
				myLoc.debugT(methodName, "Got locale: " + locale +
						" from " + LocaleUtil.SET_LANGUAGE_ACTION + 
						" request attribute.");
			return locale;			
		}
		
		// This variant has no parameter or cookie step. The guest user preference comes right
		// after the request attribute.
		locale = getGuestUserLocale();
		if(locale != null) {			
			if(myLoc.beDebug()) 
				myLoc.debugT(methodName, "Got locale: " + locale +
						" from guest user \"" + guestUser + "\" locale preference.");
			return locale;	
		}
		
		// Servlet containers return their default locale when there is no Accept-Language header.
		locale = request.getLocale();
		if (locale != null) {	
			if(myLoc.beDebug()) 
				myLoc.debugT(methodName, "Got locale: " + locale +
						" from request header Accept-Language.");
			return locale;			
		}
		
		locale = Locale.getDefault();
		if(myLoc.beDebug()) {
			myLoc.debugT(methodName, "Got locale: " + locale + " from JVM settings.");
		}
		return locale;
	}

	/**
	 * Determines the locale which should be used for login. This method should be used
	 * wherever a {@link CallbackHandler} is available.
	 * In order of importance the locale used is defined by:
	 * <ol><li>the request attribute "setLanguage" if set by an earlier application server component</li>
	 *     <li>the locale specified by the request parameter {@link #LOGON_LOCALE_PARAM_NAME} if such a request parameter exists</li>
	 *     <li>the locale extracted from the {@link #LOGON_LOCALE_PARAM_NAME} cookie in the HTTP request if such a cookie exists</li>
	 *     <li>the configured guest user's locale preference if such a user exists</li>
	 *     <li>the locale extracted from the "Accept-Language" header in the HTTP request if one exists</li>
	 *     <li>the default locale set by the JVM</li>
	 * </ol>
	 *
	 * @param callbackHandler
	 * @return	the locale to be used for this authentication
	 */
	public static Locale getLocale(CallbackHandler callbackHandler){
		final String methodName = "getLocale(CallbackHandler)";

		Locale locale = null;

		try {
			// The attribute is cast to Locale. A ClassCastException from a value of another type
			// is caught below, and resolution continues with the parameter.
			locale = (Locale) getRequestAttribute(callbackHandler, SET_LANGUAGE_ACTION);
			if (locale != null) {
				if(myLoc.beDebug()) 
					myLoc.debugT(methodName, "Got locale: " + locale +
							" from " + LocaleUtil.SET_LANGUAGE_ACTION +
							" request attribute.");
				return locale;
			}	
		} catch (Exception e) {
			if(myLoc.beDebug()) 
				myLoc.debugT(methodName, "Error reading request attribute: " + LocaleUtil.SET_LANGUAGE_ACTION);
		}

		// A parameter that is present but empty does not fall back to the cookie. For
		// "ume.logon.locale=" the empty value fails the length check below, and resolution
		// continues with the guest user.
		String localeStr = getRequestParameter(callbackHandler, LOGON_LOCALE_PARAM_NAME);
		if(localeStr == null)
			localeStr = getLocaleCookie(callbackHandler);
		if(localeStr != null && localeStr.length() > 0)
		{
			locale = generateLocaleFromString(localeStr);
			if(myLoc.beDebug())
				myLoc.debugT(methodName, "Got locale: " + locale +
						" from " + LOGON_LOCALE_PARAM_NAME + " request parameter or cookie.");
			// The raw string is written back, not the parsed Locale. setLanguageCookie ignores
			// values with characters outside letters, digits, '_' and '-'.
			setLanguageCookie(callbackHandler, localeStr);
			return locale;
		}
		
		// getGuestUserLocale makes the same check, so this call only triggers the lookup earlier.
		if (!isGuestUserChecked)
			getGuestUser();
		
		locale = getGuestUserLocale();
		if(locale != null) {			
			if(myLoc.beDebug()) 
				myLoc.debugT(methodName, "Got locale: " + locale +
						" from guest user \"" + guestUser.getName() + "\" locale preference.");
			return locale;	
		}
		
		locale = getLanguageHeader(callbackHandler);
		if(locale != null) {
			if(myLoc.beDebug()) 
				myLoc.debugT(methodName, "Got locale: " + locale + 
						" from request header Accept-Language.");
			return locale;
		}
		
		locale = Locale.getDefault();
		if(myLoc.beDebug()) {
			myLoc.debugT(methodName, "Got locale: " + locale + " from JVM settings.");
		}
		return locale;
	}

	/**
	 * Return the guest user's locale preference or {@code null}.
	 *
	 * @return the guest user's locale preference or {@code null}
	 */
	private static Locale getGuestUserLocale() {
		// The volatile flag is read without the lock so that calls after the first one skip
		// synchronization, and getGuestUser checks the flag again under the lock.
		if (!isGuestUserChecked)
			getGuestUser();
		return guestUser != null ? guestUser.getLocale() : null;
	}
	
	/**
	 * Retrieves once the guest user or the anonymous user configured for the currently
	 * deployed UME security store; it stays <code>null</code> if no anonymous user has been configured.
	 */
	private static synchronized void getGuestUser() {
		String methodName = "getGuestUser";
		
		if(!isGuestUserChecked) 
		{
			// The flag is set before the lookup, so a failed lookup is never retried and guestUser
			// stays null for the life of the class.
			isGuestUserChecked = true;
			// get the configured anonymous user
			try {
				guestUser = UMFactory.getAnonymousUserFactory().getAnonymousUser();
				if(myLoc.beDebug())
					myLoc.debugT(methodName, "Found guest user with Unique ID: " + guestUser.getUniqueID() +
							" whose locale preference may be used if configured.");
			} catch (UMException e) {
				// the anonymous user is not configured in the user store
				myLoc.debugT(methodName, "Could not get default guest user.");
			}			
		}
	}

	private static String getRequestParameter(final CallbackHandler callbackHandler, 
											  final String parameterName) 
	{
		final String method = "getRequestParameter";
		
		final HttpGetterCallback hgc = new HttpGetterCallback();
		hgc.setType((byte) 3);
		hgc.setName(parameterName);
		
		try {
			callbackHandler.handle(new Callback[] {hgc});
			final Object obj = hgc.getValue();            
			if(!(obj instanceof String[])){
				return null;
			}
			
			final String[] value = (String[])obj;
			if(value == null || value.length == 0) {				
				return null;
			}
				
			// Only the first value of a repeated parameter is used. A value that is not a String
			// array, null included, yields null.
			return value[0];
		} catch (IOException e) {
			myLoc.debugT(method, "Error reading locale from request parameter: "+parameterName);
		} catch (UnsupportedCallbackException e){	
			myLoc.debugT(method, "Callback not supported by callback handler.");			
		}		
		return null;
	}
	
	private static Object getRequestAttribute(final CallbackHandler callbackHandler,
											  final String attributeName) 
	{
		final String method = "getRequestAttribute";
		
		HttpGetterCallback hgc = new HttpGetterCallback();
		hgc.setType((byte) 13);
		hgc.setName(attributeName);
		
		try {
            callbackHandler.handle(new Callback[] {hgc});
			final Object obj = hgc.getValue();            
            // Whatever object the handler stored is returned as is, and callers cast it
            // themselves.
            return obj;          
		} catch (IOException e) {
			myLoc.debugT(method, "Error reading locale from request attribute: " + attributeName);
		} catch (UnsupportedCallbackException e){	
			myLoc.debugT(method, "Callback not supported by callback handler.");			
		}
		return null;
	}

	private static void setRequestAttribute(final CallbackHandler callbackHandler,
									        final String attributeName) 
	{
		final String method = "setRequestAttribute";
		
		HttpSetterCallback hsc = new HttpSetterCallback();
		hsc.setType((byte) 13);
		hsc.setName(attributeName);	
		// Only whether the marker is non-null is checked. The value "true" is not read.
		hsc.setValue("true");	
		
		try {
            callbackHandler.handle(new Callback[] {hsc});
		} catch (IOException e) {
			myLoc.debugT(method, "Error setting locale as request attribute: " + attributeName );
		} catch (UnsupportedCallbackException e){	
			myLoc.debugT(method, "Callback not supported by callback handler.");			
		}
	}
	
	private static Locale getLanguageHeader(final CallbackHandler callbackHandler) 
	{
		String methodName = "getLanguageHeader";
		
		try {
			final LanguageCallback languageCallback = new LanguageCallback();
            callbackHandler.handle(new Callback[] {languageCallback});
            // The result is null if the handler did not set a locale on the callback.
            return languageCallback.getLocale();            
		} catch (IOException e) {
			if(myLoc.beDebug())
				myLoc.debugT(methodName, "Error reading locale from Accept-Language header.");
		} catch (UnsupportedCallbackException e){	
			if(myLoc.beDebug())
				myLoc.debugT(methodName, "Callback not supported by callback handler.");			
		}
		
		return null;
	}

	/**
	 * Returns the value of the cookie which contains information about the used
	 * locale, read from the incoming http request.
	 * 
	 * @param callbackHandler		the callback handler for getting the HTTP request
	 * @return	The value of the cookie.
	 */
	public static String getLocaleCookie(CallbackHandler callbackHandler) {
		String method = "getLocaleCookie(CallbackHandler";
		String cookie_value = null;

		HttpGetterCallback sgc = new HttpGetterCallback();
		sgc.setType((byte) 2);
		sgc.setName(LOGON_LOCALE_PARAM_NAME);

		try {
			callbackHandler.handle(new Callback[]{sgc});
			// Any failure, including a value that is not a String, is traced and gives null.
			cookie_value = (String) sgc.getValue();
		} catch (Exception exc) {
			myLoc.traceThrowableT(500, method, "Could not get locale cookie from CallbackHandler.", exc);
		}		
		return cookie_value;
	}
	
	/**
	 * Returns the value of the cookie which contains information about the used
	 * locale, read from the incoming http request.
	 * @param request HttpServletRequest which should contain the cookie.
	 * @return Value of the cookie.
	 *
	 * @see LocaleUtil#getLocaleCookie(CallbackHandler)
	 */	
	public static String getLocaleCookie(HttpServletRequest request) {
		String method = "getLocaleCookie(HttpServletRequest)";
		String cookie_value = null;
		Cookie[] cookies = request.getCookies();
		if(cookies == null || cookies.length == 0) {							
			if(myLoc.beDebug())
				myLoc.debugT(method, "No " + LOGON_LOCALE_PARAM_NAME + " cookie found in request.");
		} else {			
			for (Cookie cookie : cookies) {
				// The first cookie whose name matches wins, and the match ignores case.
				if (LOGON_LOCALE_PARAM_NAME.equalsIgnoreCase(cookie.getName())) {
					cookie_value = cookie.getValue();
						return cookie_value;
				}
			}
		}
		if(myLoc.beDebug()) 
			myLoc.debugT(method, "No " + LOGON_LOCALE_PARAM_NAME + " cookie found in request.");
		return null;
	}
	
	/**
	 * Generates new Locale object based on the received locale parameter.
	 * @param localeStr	A string which should describe a locale.
	 */
	public static Locale generateLocaleFromString(String localeStr) {
		// StringTokenizer skips empty tokens. "de_AT" gives ("de", "AT", ""), "de__AT" also gives
		// ("de", "AT", ""), "_AT" makes "AT" the language, and "" gives an all-empty Locale.
		StringTokenizer st = new StringTokenizer(localeStr, "_");
		String[] params = new String[]{"", "", ""}; // for language, country and variant
		int counter = 0;	// index in the params array
		while(st.hasMoreTokens()) {
			params[counter++] = st.nextToken();
			// Tokens after the third are dropped. "en_US_x_y" gives variant "x", and the limit
			// keeps the index within the three-slot array.
			if(counter >= 3) // using 3 params
				break;
		}
		return new Locale(params[0], params[1], params[2]);		
	}

	/**
	 * Checks that a locale value contains only characters that are safe to put
	 * into a Set-Cookie header.
	 */
	private static boolean isSafeCookieValue(String value) {
		// Rejecting ';', '=', whitespace and quotes keeps the value from adding attributes or
		// further cookies to the Set-Cookie header. An empty string passes, so callers check the
		// length first.
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-'))
				return false;
		}
		return true;
	}
	
	/**
	 * Sets cookie which contains information about the used locale when accessing
	 * the application if there is ume.logon.locale parameter in the request (from which the
	 * information is taken).
	 * @param	request		Incoming Http request
	 * @param	response	Outgoing Http repsonse
	 */
	public static void setLanguageCookie(HttpServletRequest request,
			HttpServletResponse response) {
		String method = "setLanguageCookie(request, response)";
		String locale = request.getParameter(LOGON_LOCALE_PARAM_NAME);
		// This marker check runs before the parameter is examined, so only one Set-Cookie for this
		// cookie is added per request, whichever variant runs first.
		if(request.getAttribute(LOCALE_COOKIE_IS_SET_ATTR) != null) {
			if(myLoc.beDebug())
				myLoc.debugT(method, "Same " + LOGON_LOCALE_PARAM_NAME + " cookie has already been set in the response. New one will not be issued.");
			return;
		}
			
		if (locale != null && locale.length() > 0 && isSafeCookieValue(locale)) {			
			boolean isIssueCookie = true;			
			String cookieVal = getLocaleCookie(request);
			if (cookieVal != null && cookieVal.length() != 0) {
				// The value comparison is case-sensitive, while the cookie name match in
				// getLocaleCookie ignores case. "de" and "DE" therefore cause a replacement.
				if (cookieVal.equals(locale)) {	
					isIssueCookie = false;
					myLoc.debugT(method, "Cookie " + LOGON_LOCALE_PARAM_NAME
							+ " was found and will be reused as it contains the same locale: " + locale);				
				} else {				
					myLoc.debugT(method, "Cookie " + LOGON_LOCALE_PARAM_NAME
							+ " found but will be replaced. Old cookie locale is: " +
							cookieVal + ". New cookie locale is: " + locale);
				}			
			} else {				
				if(myLoc.beDebug())
					myLoc.debugT(method, "No " + LOGON_LOCALE_PARAM_NAME + " cookie found in request. New one will be issued for locale: " + locale);
			}
			if(isIssueCookie) {
				StringBuilder header = new StringBuilder(100);
				header.append(LOGON_LOCALE_PARAM_NAME);
				header.append("=");
				header.append(locale);
				// Path=/ sends the cookie for every path on the host, and HttpOnly keeps it from
				// page scripts.
				header.append(";Path=/");
				header.append(";HttpOnly");
				response.addHeader("Set-Cookie", header.toString()); 
				// The marker is set only when a header was actually added. Reusing an identical
				// cookie leaves it unset.
				request.setAttribute(LOCALE_COOKIE_IS_SET_ATTR, "true");	
			}
			if(myLoc.beDebug())
				myLoc.debugT(method, "Cookie " + LOGON_LOCALE_PARAM_NAME + " is set. Locale: " + locale);
		}
	}

	/**
	 * Sets cookie which contains information about the used locale when accessing
	 * the application.
	 * @param	callbackHandler	CallbackHandler which is used for getting information
	 *                          about incoming and outgoing http request and response.
	 * @param locale			The locale with which the cookie should be created.
	 */
    public static void setLanguageCookie(CallbackHandler callbackHandler, String locale)
    {
		String method = "setLanguageCookie(CallbackHandler, locale)";

		// Validation comes before the marker lookup, so a rejected value never reaches the
		// handler.
		if (locale != null && locale.length() != 0 && isSafeCookieValue(locale)) {
			if(getRequestAttribute(callbackHandler, LOCALE_COOKIE_IS_SET_ATTR) != null) {
				if(myLoc.beDebug())
					myLoc.debugT(method, "Same " + LOGON_LOCALE_PARAM_NAME + " cookie has already been set in the response. New one will not be issued.");
				return;
			}

			boolean isIssueCookie = true;

			String cookieVal = getLocaleCookie(callbackHandler);
			if (cookieVal != null && cookieVal.length() != 0) {
				if (cookieVal.equals(locale)) {
					isIssueCookie = false;
					myLoc.debugT(method, "Cookie " + LOGON_LOCALE_PARAM_NAME
							+ " was found and will be reused as it contains the same locale: " + locale);
				} else {
					myLoc.debugT(method, "Cookie " + LOGON_LOCALE_PARAM_NAME
							+ " found but will be replaced. Old cookie locale is: " +
							cookieVal + ". New cookie locale is: " + locale);
				}
			} else {
				if(myLoc.beDebug())
					myLoc.debugT(method, "No " + LOGON_LOCALE_PARAM_NAME + " cookie found in request. New one will be issued for locale: " + locale);
			}

			if(isIssueCookie) {
				StringBuilder header = new StringBuilder(100);
				header.append(LOGON_LOCALE_PARAM_NAME);
				header.append("=");
				header.append(locale);
				header.append(";Path=/");
				header.append(";HttpOnly");
				HttpSetterCallback ssc = new HttpSetterCallback();
				ssc.setType((byte) 1);
				ssc.setName("Set-Cookie");
				ssc.setValue(header.toString());

				try {
					callbackHandler.handle(new Callback[]{ssc});
					// The marker is set only after the Set-Cookie callback succeeds. If handle
					// throws, the marker stays unset and a later call in the same request tries
					// again.
					setRequestAttribute(callbackHandler, LOCALE_COOKIE_IS_SET_ATTR);
					if(myLoc.beDebug()) 
						myLoc.debugT(method, "Cookie " + LOGON_LOCALE_PARAM_NAME + " is set. Locale: " + locale);
				} catch (Exception exc) {
					myLoc.traceThrowableT(500, method, "Could not set locale cookie with CallbackHandler.", exc);
				}
			}
			if(myLoc.beDebug()) 
				myLoc.debugT(method, "Cookie " + LOGON_LOCALE_PARAM_NAME + " was created with the chosen locale: " + locale);
		} else {
			if(myLoc.beDebug())
				myLoc.debugT(method, "Received locale param is not valid: " + locale);
		}
    }
}
