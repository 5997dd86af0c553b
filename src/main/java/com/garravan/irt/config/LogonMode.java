package com.garravan.irt.config;

public enum LogonMode {
    LOCAL_USERS,
    BTP_MODE
}
