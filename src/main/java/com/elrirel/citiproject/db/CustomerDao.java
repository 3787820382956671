/*
 * Declares an empty class with no fields or methods.
 */
package com.elrirel.citiproject.db;

public class CustomerDao {
}
