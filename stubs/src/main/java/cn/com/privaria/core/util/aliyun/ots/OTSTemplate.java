/* Stand-in for the Aliyun Table Store client, which cannot be reached here: each @OTSTableName table is
   a MariaDB table of the same name whose primary key is the @OTSPrimaryKey columns in field order. */
package cn.com.privaria.core.util.aliyun.ots;

import cn.com.privaria.core.util.aliyun.ots.annotation.OTSPrimaryKey;
import cn.com.privaria.core.util.aliyun.ots.annotation.OTSTableName;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.etnaframework.jdbc.JdbcTemplate;

public class OTSTemplate {

    private final JdbcTemplate jdbcTemplate;

    public OTSTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /** 整行写入，主键相同则覆盖 */
    public void insert(Object row) {
        jdbcTemplate.insertOne("replace into " + table(row.getClass()), row);
    }

    /** 主键范围 [start, end) 内的行，按主键排序 */
    public <T> List<T> queryList(Class<T> clazz, T start, T end) {
        List<Field> pks = primaryKeys(clazz);
        String cols = "(" + pks.stream().map(Field::getName).collect(Collectors.joining(",")) + ")";
        String marks = "(" + String.join(",", Collections.nCopies(pks.size(), "?")) + ")";
        List<Object> args = values(pks, start);
        args.addAll(values(pks, end));
        String sql = "select * from " + table(clazz) + " where " + cols + " >= " + marks + " and " + cols + " < " + marks
                + " order by " + cols.substring(1, cols.length() - 1);
        return jdbcTemplate.queryList(clazz, sql, args.toArray());
    }

    public void deleteRow(Object row) {
        List<Field> pks = primaryKeys(row.getClass());
        String where = pks.stream().map(f -> f.getName() + " = ?").collect(Collectors.joining(" and "));
        jdbcTemplate.update("delete from " + table(row.getClass()) + " where " + where, values(pks, row).toArray());
    }

    private static String table(Class<?> clazz) {
        return clazz.getAnnotation(OTSTableName.class).value();
    }

    private static List<Field> primaryKeys(Class<?> clazz) {
        List<Field> pks = new ArrayList<>();
        for (Field f : clazz.getFields()) {
            if (f.isAnnotationPresent(OTSPrimaryKey.class)) {
                pks.add(f);
            }
        }
        return pks;
    }

    private static List<Object> values(List<Field> fields, Object row) {
        List<Object> list = new ArrayList<>();
        try {
            for (Field f : fields) {
                list.add(f.get(row));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }
}
