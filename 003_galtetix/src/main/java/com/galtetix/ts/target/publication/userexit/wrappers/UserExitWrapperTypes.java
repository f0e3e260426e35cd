/*
 * Integer codes naming the kinds of user exit wrapper.
 */
package com.galtetix.ts.target.publication.userexit.wrappers;

public interface UserExitWrapperTypes {

  int DLL_USER_EXIT = 1;
  int COM_USER_EXIT = 2;
  int MSSQL_STORED_PROCEDURE_USER_EXIT = 3;
  int JAVA_STORED_PROCEDURE_USER_EXIT = 16;
}
