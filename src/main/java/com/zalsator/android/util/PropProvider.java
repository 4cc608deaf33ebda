package com.zalsator.android.util;

import java.util.Properties;

/**
 * Source of a set of properties that may be read again from where it is kept.
 */
public interface PropProvider {

    Properties getProp();

    void reloadProp();
}
