/*
 * Empty class with no fields or methods; it declares only the type.
 */
package com.obtevan.thumbcity.eventadministration.bean;

public class EventAdministration {
}
