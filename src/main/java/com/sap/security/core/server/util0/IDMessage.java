package com.sap.security.core.server.util0;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogRecord;
import com.sap.tc.logging.SimpleLogger;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;

/**
 * A message with an id, a default text and arguments. The message catalogs extend this class and declare their
 * messages as constants of the nested types Msg0 to Msg4 (by the number of arguments); create(...) builds an
 * instance of the catalog class through its public (BaseMsg, Object[]) constructor.
 */
public class IDMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private final BaseMsg baseMsg;
    private final Object[] arguments;
    private final String prefix;

    public IDMessage(BaseMsg baseMsg, Object[] arguments, String prefix) {
        this.baseMsg = baseMsg;
        this.arguments = arguments == null ? new Object[0] : arguments;
        this.prefix = prefix;
    }

    public BaseMsg getBaseMsg() {
        return baseMsg;
    }

    public Object[] getArguments() {
        return arguments;
    }

    /** The id of the message in the log: the catalog's prefix followed by the message key. */
    public String getMessageID() {
        return prefix + baseMsg.getKey();
    }

    /** The default text with the arguments filled in. */
    public String formatNonLocalized() {
        try {
            return MessageFormat.format(baseMsg.getDefaultText(), arguments);
        } catch (IllegalArgumentException e) {
            StringBuilder text = new StringBuilder("***Formatting error: ID='").append(getMessageID())
                    .append("', Text='").append(baseMsg.getDefaultText()).append("', Arguments: [");
            for (int i = 0; i < arguments.length; i++) {
                text.append(i == 0 ? "'" : ", '").append(arguments[i]).append("'");
            }
            return text.append("].").toString();
        }
    }

    /**
     * Writes the message with its id to the category.
     *
     * @return the id of the log record, or a text saying why none was written
     */
    public String log(int severity, Category category, Location location, String sublocation) {
        LogRecord record = category.beLogged(severity)
                ? SimpleLogger.log(severity, category, location, getMessageID(), baseMsg.getDefaultText(), arguments)
                : null;
        return record != null ? record.getId().toString()
                : "[No log created, because category \"" + category.getName() + "\" not active]";
    }

    /** The Java declaration of this message's constant in its catalog class. */
    public String getMessageClassDefinitionCode() {
        Class<?> impl = baseMsg.getImplementingClass();
        String name = "?";
        for (Field field : impl.getFields()) {
            try {
                if (Modifier.isStatic(field.getModifiers()) && field.get(null) == baseMsg) {
                    name = field.getName();
                }
            } catch (IllegalAccessException e) {
                // not a readable constant
            }
        }
        String type = baseMsg.getClass().getSimpleName();
        String text = baseMsg.getDefaultText().replace("\\", "\\\\").replace("\"", "\\\"");
        return "public static final " + type + " " + name + " = new " + type + "(\"" + baseMsg.getKey() + "\", \""
                + text + "\", " + impl.getSimpleName() + ".class);";
    }

    /** The definition of a message: key, default text and the catalog class that creates its instances. */
    public abstract static class BaseMsg implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String key;
        private final String defaultText;
        private final Class implementingClass;

        BaseMsg(String key, String defaultText, Class implementingClass) {
            this.key = key;
            this.defaultText = defaultText;
            this.implementingClass = implementingClass;
        }

        public String getKey() {
            return key;
        }

        public String getDefaultText() {
            return defaultText;
        }

        public Class getImplementingClass() {
            return implementingClass;
        }

        IDMessage build(Object[] args) {
            try {
                return (IDMessage) implementingClass.getConstructor(BaseMsg.class, Object[].class).newInstance(this, args);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Message class " + implementingClass.getName()
                        + " has no public (BaseMsg, Object[]) constructor", e);
            }
        }

        @Override
        public String toString() {
            return "BaseMsg [Key = \"" + key + "\", DefaultText = \"" + defaultText + "\", ImplementingClass = \""
                    + implementingClass.getName() + "\"]";
        }
    }

    public static class Msg0 extends BaseMsg {
        private static final long serialVersionUID = 1L;

        public Msg0(String key, String defaultText, Class implementingClass) {
            super(key, defaultText, implementingClass);
        }

        public IDMessage create() {
            return build(new Object[0]);
        }
    }

    public static class Msg1 extends BaseMsg {
        private static final long serialVersionUID = 1L;

        public Msg1(String key, String defaultText, Class implementingClass) {
            super(key, defaultText, implementingClass);
        }

        public IDMessage create(Object arg0) {
            return build(new Object[] {arg0});
        }
    }

    public static class Msg2 extends BaseMsg {
        private static final long serialVersionUID = 1L;

        public Msg2(String key, String defaultText, Class implementingClass) {
            super(key, defaultText, implementingClass);
        }

        public IDMessage create(Object arg0, Object arg1) {
            return build(new Object[] {arg0, arg1});
        }
    }

    public static class Msg3 extends BaseMsg {
        private static final long serialVersionUID = 1L;

        public Msg3(String key, String defaultText, Class implementingClass) {
            super(key, defaultText, implementingClass);
        }

        public IDMessage create(Object arg0, Object arg1, Object arg2) {
            return build(new Object[] {arg0, arg1, arg2});
        }
    }

    public static class Msg4 extends BaseMsg {
        private static final long serialVersionUID = 1L;

        public Msg4(String key, String defaultText, Class implementingClass) {
            super(key, defaultText, implementingClass);
        }

        public IDMessage create(Object arg0, Object arg1, Object arg2, Object arg3) {
            return build(new Object[] {arg0, arg1, arg2, arg3});
        }
    }
}
