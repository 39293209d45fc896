package app.com.silvershield.onepiece;

import java.util.ArrayList;

/** The client's list of objects: java.util's list does the work. */
public final class ObjectList extends ArrayList<Object> {
}
