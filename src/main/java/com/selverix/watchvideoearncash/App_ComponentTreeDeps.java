/*
 * Declares an empty package-private class that has no members or behavior.
 */
package com.selverix.watchvideoearncash;

class App_ComponentTreeDeps {
}
