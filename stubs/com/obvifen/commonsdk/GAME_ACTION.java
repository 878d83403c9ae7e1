/*
 * Part of the stand-in for the common SDK's sign-in and billing entry (see QCentroSDK): the game
 * actions the game reports, in the order the game numbers them.
 */
package com.obvifen.commonsdk;

public enum GAME_ACTION {
    LOGIN_GAME,
    SELECT_SERVER,
    LOAD_RESOURCE,
    CREATE_ROLE,
    ROLE_LEVEL_UP,
    ENTER_SERVER
}
