package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

/**
 * Marks the classes that deal with the IP button states (NOT_USED, NOT_CONFIGURED, CONFIGURED,
 * Error); the states themselves are passed as strings.
 */
public interface ButtonStateConstants
{
}
