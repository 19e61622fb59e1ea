package PelreTra;

import java.util.ArrayList;

/**
 * The named values a query's parameters are bound from.
 */
public class ParameterList extends ArrayList<QueryParameter> {
}
