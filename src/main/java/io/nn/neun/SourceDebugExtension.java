package io.nn.neun;

/** Carries the SMAP source mapping of a class compiled from another source language. */
public @interface SourceDebugExtension {
    String[] value();
}
