package com.belsavo.sdk.listener.impl;

import com.belsavo.sdk.listener.IUser;

/**
 * Base for user plugins: the account calls do nothing here, so a plugin overrides only what it
 * supports.
 */
public abstract class XQUserAdapter implements IUser {
    @Override
    public void exit() {
    }

    @Override
    public void login() {
    }

    @Override
    public void logout() {
    }
}
