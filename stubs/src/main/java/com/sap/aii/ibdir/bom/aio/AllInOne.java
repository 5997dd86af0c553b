// Stand-in for the integrated configuration (AllInOne) of the PI Integration Directory's object model: the
// application loads it by name only, to see that the PI libraries are on the class path.
package com.sap.aii.ibdir.bom.aio;

public class AllInOne {
}
