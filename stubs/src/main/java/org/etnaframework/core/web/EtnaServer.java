/* Stand-in for the etnaframework web framework, which no registry serves: only what this project calls. */
package org.etnaframework.core.web;

import org.etnaframework.core.logging.Log;
import org.etnaframework.core.spring.SpringContext;
import org.etnaframework.core.spring.annotation.Config;
import org.etnaframework.core.spring.annotation.OnContextInited;
import org.etnaframework.core.web.annotation.CmdPath;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.xml.XmlConfiguration;
import org.slf4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 启动：加载 applicationContext.xml，注入 @Config，调用 @OnContextInited，再按 jetty 配置启动 HTTP 服务，
 * 把 /路径/方法名 路由到 *Cmd 类的 public void x(HttpEvent) 方法。
 */
public final class EtnaServer {

    private static final Logger logger = Log.getLogger();

    private static final Map<String, Object[]> ROUTES = new HashMap<>();

    private EtnaServer() {
    }

    public static void start(String jettyConfig, String[] args) {
        try {
            ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext(new String[] { "applicationContext.xml" }, false);
            ctx.addBeanFactoryPostProcessor(bf -> bf.addBeanPostProcessor(new ConfigInjector(bf)));
            ctx.refresh();
            SpringContext.setContext(ctx);
            for (String name : ctx.getBeanDefinitionNames()) {
                Object bean = ctx.getBean(name);
                for (Method m : bean.getClass().getMethods()) {
                    if (m.isAnnotationPresent(OnContextInited.class)) {
                        m.invoke(bean);
                    }
                }
                addRoutes(bean);
            }
            XmlConfiguration xml = new XmlConfiguration(Resource.newClassPathResource(jettyConfig));
            System.getProperties().forEach((k, v) -> xml.getProperties().put(String.valueOf(k), String.valueOf(v)));
            Server server = (Server) xml.configure();
            server.setHandler(new CmdHandler());
            server.start();
            logger.info("started, {} commands", ROUTES.size());
        } catch (Exception e) {
            throw new IllegalStateException("start failed", e);
        }
    }

    private static void addRoutes(Object bean) {
        Class<?> c = bean.getClass();
        if (!c.getSimpleName().endsWith("Cmd")) {
            return;
        }
        CmdPath cmdPath = c.getAnnotation(CmdPath.class);
        String name = c.getSimpleName().substring(0, c.getSimpleName().length() - 3);
        String path = cmdPath != null ? cmdPath.value() : "/" + Character.toLowerCase(name.charAt(0)) + name.substring(1);
        for (Method m : c.getMethods()) {
            if (m.getReturnType() == void.class && m.getParameterCount() == 1 && m.getParameterTypes()[0] == HttpEvent.class) {
                ROUTES.put(path + "/" + m.getName(), new Object[] { bean, m });
            }
        }
    }

    private static class CmdHandler extends AbstractHandler {
        @Override
        public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException {
            baseRequest.setHandled(true);
            Object[] route = ROUTES.get(target);
            if (route == null) {
                response.sendError(404);
                return;
            }
            HttpEvent he = new HttpEvent(request, response);
            try {
                ((Method) route[1]).invoke(route[0], he);
            } catch (InvocationTargetException e) {
                Throwable t = e.getCause();
                if (!(t instanceof CmdException)) {
                    logger.error(target + " failed", t);
                    response.setStatus(500);
                }
                he.writeError(t instanceof CmdException ? (CmdException) t : new CmdException(500, "", String.valueOf(t)));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** @Config 字段（含静态字段）取配置 类名.字段名，缺失时保留原值 */
    private static class ConfigInjector implements BeanPostProcessor {

        private final ConfigurableListableBeanFactory factory;

        ConfigInjector(ConfigurableListableBeanFactory factory) {
            this.factory = factory;
        }

        @Override
        public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
            for (Field f : bean.getClass().getDeclaredFields()) {
                if (!f.isAnnotationPresent(Config.class)) {
                    continue;
                }
                String value;
                try {
                    value = factory.resolveEmbeddedValue("${" + bean.getClass().getSimpleName() + "." + f.getName() + "}");
                } catch (IllegalArgumentException e) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(bean, factory.getTypeConverter().convertIfNecessary(value, f.getType()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return bean;
        }
    }
}
