/*
 * Serializable base type with no members, extended by entity classes.
 */
package com.ixnefen.h3y.data.db.eo.Base;

import java.io.Serializable;

public class BaseEO implements Serializable {
}
