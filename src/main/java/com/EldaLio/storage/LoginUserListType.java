/*
 * Captures the generic List<LoginUser> type for Gson deserialization in readUserList.
 */
package com.EldaLio.storage;

import com.EldaLio.user.LoginUser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class LoginUserListType extends TypeToken<List<LoginUser>> {}
