/* Stand-in for the etnaframework web framework, which no registry serves: only what this project calls. */
package org.etnaframework.jdbc;

import org.etnaframework.core.util.StringTools;
import org.etnaframework.jdbc.annotation.DbField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.springframework.beans.SimpleTypeConverter;
import org.springframework.jdbc.core.RowMapper;

/**
 * 行按列名（或 DbField）映射到公有字段；单列查询到 String/Long/Integer 时直接返回值。
 */
public class JdbcTemplate {

    private final org.springframework.jdbc.core.JdbcTemplate jdbc;

    public JdbcTemplate(DataSource dataSource) {
        this.jdbc = new org.springframework.jdbc.core.JdbcTemplate(dataSource);
    }

    /** sqlHead 之后追加 (列...) values (?...)，取 bean 的公有实例字段 */
    public int insertOne(String sqlHead, Object bean) {
        List<Field> fields = columns(bean.getClass());
        List<Object> args = new ArrayList<>();
        for (Field f : fields) {
            args.add(read(f, bean));
        }
        String sql = sqlHead + " (" + fields.stream().map(f -> "`" + column(f) + "`").collect(Collectors.joining(","))
                + ") values (" + fields.stream().map(f -> "?").collect(Collectors.joining(",")) + ")";
        return jdbc.update(sql, args.toArray());
    }

    public <T> T queryOne(Class<T> clazz, String sql, Object... args) {
        List<T> list = queryList(clazz, sql, args);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T queryOneOrDefault(T defaultValue, Class<T> clazz, String sql, Object... args) {
        T t = queryOne(clazz, sql, args);
        return t == null ? defaultValue : t;
    }

    public <T> List<T> queryList(Class<T> clazz, String sql, Object... args) {
        return jdbc.query(sql, mapper(clazz), args);
    }

    public int update(String sql, Object... args) {
        return jdbc.update(sql, args);
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Field f : clazz.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                list.add(f);
            }
        }
        return list;
    }

    private static String column(Field f) {
        DbField db = f.getAnnotation(DbField.class);
        return db == null ? f.getName() : db.name();
    }

    private static Object read(Field f, Object bean) {
        try {
            return f.get(bean);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> RowMapper<T> mapper(Class<T> clazz) {
        SimpleTypeConverter converter = new SimpleTypeConverter();
        boolean single = clazz == String.class || Number.class.isAssignableFrom(clazz);
        List<Field> fields = columns(clazz);
        return (ResultSet rs, int rowNum) -> {
            if (single) {
                return converter.convertIfNecessary(value(rs, 1, clazz), clazz);
            }
            T bean = org.springframework.beans.BeanUtils.instantiateClass(clazz);
            ResultSetMetaData meta = rs.getMetaData();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                for (Field f : fields) {
                    if (!column(f).equalsIgnoreCase(meta.getColumnLabel(i))) {
                        continue;
                    }
                    Object v = value(rs, i, f.getType());
                    // 逗号分隔的文本映射到 List<String>
                    if (v instanceof String && List.class.isAssignableFrom(f.getType())) {
                        v = new ArrayList<>(StringTools.splitAndTrim((String) v, ","));
                    }
                    if (v != null) {
                        try {
                            f.set(bean, converter.convertIfNecessary(v, f.getType()));
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
            return bean;
        };
    }

    /** DATE/DATETIME 等读作文本，数字交给类型转换 */
    private static Object value(ResultSet rs, int i, Class<?> type) throws SQLException {
        return type == String.class || List.class.isAssignableFrom(type) ? rs.getString(i) : rs.getObject(i);
    }
}
