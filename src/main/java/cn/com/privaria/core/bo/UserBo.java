/*
 * Service layer for user profiles. getUserExt hands the call straight to UserExtDao without
 * caching.
 */
package cn.com.privaria.core.bo;

import cn.com.privaria.core.bean.UserExt;
import cn.com.privaria.core.dao.UserExtDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserBo {

	@Autowired
	private UserExtDao userExtDao;

	public UserExt getUserExt(long userId) {
		return userExtDao.getUserExt(userId);
	}
}
