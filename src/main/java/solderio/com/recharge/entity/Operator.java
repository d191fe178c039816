/*
 * Mutable holder pairing an operator name and integer code with a margin kept as text; the
 * constructor fills all three fields, and each has a plain getter and setter.
 */
package solderio.com.recharge.entity;

public class Operator {
    String margin;
    public Operator(String margin, String op_name, int op_code) {
        this.margin = margin;
        this.op_name = op_name;
        this.op_code = op_code;
    }

    public String getMargin() {
        return margin;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public String getOp_name() {
        return op_name;
    }

    public void setOp_name(String op_name) {
        this.op_name = op_name;
    }

    String op_name;
    /**
     * The 0 default is always replaced by the only constructor.
     */
    int op_code = 0;

    public int getOp_code() {
        return op_code;
    }

    public void setOp_code(int op_code) {
        this.op_code = op_code;
    }
}
