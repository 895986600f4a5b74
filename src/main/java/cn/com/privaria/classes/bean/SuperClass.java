package cn.com.privaria.classes.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 团体课课程
 */
public class SuperClass {

    /** 课程id */
    public int classId;
    /** 课程名 */
    public String className;
    /** 课程图片 */
    public List<String> images = new ArrayList<>();
}
