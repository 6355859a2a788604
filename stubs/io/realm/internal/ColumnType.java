// Stand-in for Realm Java, which no registry here serves: the types of a table's columns.
package io.realm.internal;

/**
 * Only string and integer columns exist here, unlike Realm, which also has boolean, binary, date,
 * float, double and link columns.
 */
public enum ColumnType {
    STRING,
    INTEGER
}
