package com.alnezo.vozvn;

/**
 * Marker class for the generated Hilt component tree of the application.
 */
public final class MainApplication_ComponentTreeDeps {
}
