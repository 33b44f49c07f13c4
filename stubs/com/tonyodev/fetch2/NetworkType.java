// Stand-in for Fetch2's network type, which no registry here serves.
package com.tonyodev.fetch2;

public enum NetworkType {
    ALL
}
