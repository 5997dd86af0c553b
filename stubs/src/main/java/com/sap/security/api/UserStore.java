// Stand-in for SAP UME's user store (the user data source behind IUserFactory): users in memory with a logon
// account (logon ID and password; service users have none), listeners told of added and removed users.
package com.sap.security.api;

import com.sap.security.api.srvUser.IServiceUserFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class UserStore implements IUserFactory, IServiceUserFactory {
    static final UserStore INSTANCE = new UserStore();
    private static final String UNIQUE_ID_PREFIX = "USER.PRIVATE_DATASOURCE.un:";
    private final Map<String, char[]> accounts = new ConcurrentHashMap<>();
    private final List<Object[]> listeners = new CopyOnWriteArrayList<>();

    @Override
    public IUser getUserByLogonID(String logonId) {
        return new IUser() {
            public String getUniqueID() {
                return UNIQUE_ID_PREFIX + logonId;
            }

            public String getName() {
                return logonId;
            }

            public Locale getLocale() {
                return null;
            }
        };
    }

    @Override
    public IUser createUser(String logonId, char[] password) throws UMException {
        if (accounts.putIfAbsent(logonId, password == null ? new char[0] : password.clone()) != null) {
            throw new UserAlreadyExistsException("User " + logonId + " exists already");
        }
        IUser user = getUserByLogonID(logonId);
        tell(UserListener.INFORM_ON_USER_ADDED, user.getUniqueID());
        return user;
    }

    IUser getUserByUniqueID(String uniqueId) {
        return getUserByLogonID(uniqueId.substring(UNIQUE_ID_PREFIX.length()));
    }

    @Override
    public IUser getServiceUser(String logonId) throws UMException {
        if (!accounts.containsKey(logonId)) {
            throw new NoSuchUserException("No user " + logonId);
        }
        return getUserByLogonID(logonId);
    }

    @Override
    public void createServiceUser(String logonId) throws UMException {
        createUser(logonId, null);
    }

    @Override
    public boolean checkAccount(String logonId, char[] password) {
        char[] own = logonId == null ? null : accounts.get(logonId);
        return own != null && (password == null || own.length > 0 && Arrays.equals(own, password));
    }

    @Override
    public void deleteUser(String uniqueId) throws UMException {
        if (!uniqueId.startsWith(UNIQUE_ID_PREFIX) || accounts.remove(uniqueId.substring(UNIQUE_ID_PREFIX.length())) == null) {
            throw new UMException("No user " + uniqueId);
        }
        tell(UserListener.INFORM_ON_USER_REMOVED, uniqueId);
    }

    @Override
    public void registerListener(UserListener listener, int event) {
        listeners.add(new Object[]{listener, event});
    }

    private void tell(int event, String uniqueId) throws UMException {
        for (Object[] registration : listeners) {
            if (((Integer) registration[1] & event) == 0) {
                continue;
            }
            UserListener listener = (UserListener) registration[0];
            if (event == UserListener.INFORM_ON_USER_ADDED) {
                listener.userAdded(uniqueId);
            } else {
                listener.userRemoved(uniqueId);
            }
        }
    }
}
