/*
 * Plain holder for one helper row: id, name, age, image url and salary, all kept as strings
 * exactly as set, with a getter and setter for each and no checks.
 */
package com.garvira.user.kaamwalibais.Model;

/**
 * One helper in the filtered list.
 */
public class ModelMaidList {

    String id;
    String name;
    String age;
    String image;
    /**
     * A string, so any arithmetic on the salary needs parsing first.
     */
    String salary;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }
}
