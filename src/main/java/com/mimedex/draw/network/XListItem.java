/*
 * Empty base type for list item models such as ListFindItem.
 */
package com.mimedex.draw.network;

public class XListItem {
}
