package com.sap.security.core.codesecurity.policy;

import java.io.File;
import java.security.GeneralSecurityException;

public class PropertyReplacer {

  public static class PropertyReplacerException extends GeneralSecurityException {
    public PropertyReplacerException (String msg) {
      super(msg);
    }
  }

  // prevent instanciation of this class
  private PropertyReplacer() {
  }

  /**
   * Replaces all ${key} blocks in the given string by the value of the
   * property with the given name; ${/} is replaced by the file separator.
   * Returns null for a null value or the string itself if it does
   * not contain ${ substrings.
   */
  public static String replace(String withplaceholders) throws PropertyReplacerException {
    if (withplaceholders == null) {
      return null;
    }
    int propstart = withplaceholders.indexOf("${", 0);
    if (propstart == -1) return withplaceholders; // do not proceed in case there is no property

    int length = withplaceholders.length();
    StringBuffer realvalue = new StringBuffer(length);

    int replacestart = 0;
    // Each pass copies literal text before propstart, then expands one block. With user.home=/h on
    // Unix, "${user.home}${/}x" becomes "/h/x".
    while (propstart < length) {
      if (propstart > replacestart) {
        realvalue.append(withplaceholders.substring(replacestart, propstart));
        replacestart = propstart;
      }
      // terminator index of a property name
      int index = propstart + 2;
      while (index < length && withplaceholders.charAt(index) != '}') index++;
      // An unclosed block is copied as is, so "a${b" stays "a${b".
      if (index == length) { // terminator not found
        realvalue.append(withplaceholders.substring(propstart, index));
        break;
      }
      String propname = withplaceholders.substring(propstart + 2, index);
      // Gives the platform separator without a property lookup.
      if (propname.equals("/")) {
        realvalue.append(File.separatorChar);
      } else {
        String propval = PersistenceAdapter.getPropertyPrivileged(propname);
        // One missing property fails the whole call, with no partial result.
        if (propval == null) {
          throw new PropertyReplacerException("unable to expand property " + propname);
        }
        realvalue.append(propval);
      }
      // Names end at the first brace, so "${a${b}}" looks up "a${b" and keeps the last "}".
      replacestart = index+1;
      propstart = withplaceholders.indexOf("${", replacestart);
      if (propstart == -1) { // no further properties to check
        if (replacestart < length) {
          realvalue.append(withplaceholders.substring(replacestart, length));
        }
        break;
      }
    }
    return realvalue.toString();
  }
}
