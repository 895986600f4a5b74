/*
 * Runs every AbstractTimeRunner bean in turn each time check is called. The list stays empty until
 * the Spring context has finished initializing.
 */
package cn.com.privaria.gear.bo;

import java.util.Collections;
import java.util.List;

import org.etnaframework.core.spring.SpringContext;
import org.etnaframework.core.spring.annotation.OnContextInited;
import org.springframework.stereotype.Service;

/**
 * 检查需要定时执行的事件
 *
 */
@Service
public class TimeRunnerChecker {

	private List<AbstractTimeRunner> runnerList = Collections.emptyList();

	/**
	 * spring 已经初始化完毕的时候，把所有job取出来
	 */
	@OnContextInited
	public void init() {
		runnerList = SpringContext.getBeansOfTypeAsList(AbstractTimeRunner.class);
	}

	/**
	 * 执行check方法，check方法里需要自己catch 以免互相影响
	 */
	public synchronized void check() throws Exception {
		for (AbstractTimeRunner runner : runnerList) {
			runner.check();
		}
	}
}
