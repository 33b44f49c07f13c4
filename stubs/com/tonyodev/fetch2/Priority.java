// Stand-in for Fetch2's request priority, which no registry here serves.
package com.tonyodev.fetch2;

/**
 * Only HIGH here; Fetch2 also has LOW and NORMAL.
 */
public enum Priority {
    HIGH
}
