package app.chart;

class Averager implements FormulaOperator {
    @Override
    public double compute(double n1, double n2, double count) {
        return (n1 + n2) / count;
    }
}
