package com.sap.engine.interfaces.security.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.engine.lib.security.http.HttpGetterCallback;
import com.sap.engine.lib.security.http.HttpSetterCallback;

import java.util.Locale;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.LanguageCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** Logon locale; no anonymous (guest) user is configured in the stand-in UME here. */
class LocaleUtilTest {
    private final MockHttpServletRequest request = new MockHttpServletRequest();
    private final MockHttpServletResponse response = new MockHttpServletResponse();

    /** The engine's callback handler of an HTTP logon: it reads and writes the request and response. */
    private final CallbackHandler http = callbacks -> {
        for (Callback callback : callbacks) {
            if (callback instanceof HttpGetterCallback) {
                HttpGetterCallback getter = (HttpGetterCallback) callback;
                switch (getter.getType()) {
                    case 2:
                        Cookie cookie = org.springframework.web.util.WebUtils.getCookie(request, getter.getName());
                        getter.setValue(cookie == null ? null : cookie.getValue());
                        break;
                    case 3:
                        getter.setValue(request.getParameterValues(getter.getName()));
                        break;
                    case 13:
                        getter.setValue(request.getAttribute(getter.getName()));
                        break;
                    default:
                        throw new UnsupportedCallbackException(callback);
                }
            } else if (callback instanceof HttpSetterCallback) {
                HttpSetterCallback setter = (HttpSetterCallback) callback;
                if (setter.getType() == 1) {
                    response.addHeader(setter.getName(), (String) setter.getValue());
                } else {
                    request.setAttribute(setter.getName(), setter.getValue());
                }
            } else if (callback instanceof LanguageCallback) {
                ((LanguageCallback) callback).setLocale(request.getLocale());
            } else {
                throw new UnsupportedCallbackException(callback);
            }
        }
    };

    @Test
    void logonLocaleComesFromAttributeParameterCookieOrHeader() {
        request.addPreferredLocale(Locale.JAPAN);
        assertEquals(Locale.JAPAN, LocaleUtil.getLocale(http));
        assertEquals(Locale.JAPAN, LocaleUtil.getLocale(request));

        request.setCookies(new Cookie("ume.logon.locale", "fr"));
        assertEquals(Locale.FRENCH, LocaleUtil.getLocale(http));
        assertNull(response.getHeader("Set-Cookie"), "the cookie already holds the locale");

        request.setParameter("ume.logon.locale", "de_CH");
        assertEquals(new Locale("de", "CH"), LocaleUtil.getLocale(http));
        assertCookie("de_CH", response);

        request.setAttribute(LocaleUtil.SET_LANGUAGE_ACTION, Locale.ITALY);
        assertEquals(Locale.ITALY, LocaleUtil.getLocale(http));
        assertEquals(Locale.ITALY, LocaleUtil.getLocale(request));
        assertEquals(1, response.getHeaders("Set-Cookie").size());
    }

    private static void assertCookie(String locale, MockHttpServletResponse response) {
        Cookie cookie = response.getCookie("ume.logon.locale");
        assertEquals(locale, cookie.getValue());
        assertEquals("/", cookie.getPath());
        assertTrue(cookie.isHttpOnly());
    }

    @Test
    void withoutHttpCallbacksTheJvmLocaleIsUsed() {
        CallbackHandler none = callbacks -> {
            throw new UnsupportedCallbackException(callbacks[0]);
        };
        assertEquals(Locale.getDefault(), LocaleUtil.getLocale(none));
    }

    @Test
    void languageCookieIsSetOnceAndOnlyWithASafeValue() {
        request.setParameter("ume.logon.locale", "pt_BR");
        LocaleUtil.setLanguageCookie(request, response);
        LocaleUtil.setLanguageCookie(request, response);
        assertEquals(1, response.getHeaders("Set-Cookie").size());
        assertCookie("pt_BR", response);

        MockHttpServletRequest again = new MockHttpServletRequest();
        again.setParameter("ume.logon.locale", "pt_BR");
        again.setCookies(new Cookie("ume.logon.locale", "pt_BR"));
        MockHttpServletResponse unchanged = new MockHttpServletResponse();
        LocaleUtil.setLanguageCookie(again, unchanged);
        assertNull(unchanged.getHeader("Set-Cookie"));

        MockHttpServletRequest unsafe = new MockHttpServletRequest();
        unsafe.setParameter("ume.logon.locale", "de;Domain=evil.example");
        LocaleUtil.setLanguageCookie(unsafe, unchanged);
        LocaleUtil.setLanguageCookie(http, "en;Path=/x");
        assertNull(unchanged.getHeader("Set-Cookie"));
        assertEquals(1, response.getHeaders("Set-Cookie").size());

        assertEquals(new Locale("en", "US", "POSIX"), LocaleUtil.generateLocaleFromString("en_US_POSIX_extra"));
    }
}
